/**
 * Empty abstract base class with a package-private constructor and no state.
 */
abstract class Adapter {
    Adapter() {
    }
}
