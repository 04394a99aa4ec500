/**
 * Holds a single static flag, suppressNotice, which starts false.
 */
final class UiState {
    static boolean suppressNotice;
}
