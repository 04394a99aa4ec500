/**
 * Base of the data adapters.
 */
abstract class Adapter {

	Adapter() {
	}
}
