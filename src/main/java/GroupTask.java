/**
 * Abstract Task subclass that declares no members of its own.
 */
abstract class GroupTask extends Task {
}
