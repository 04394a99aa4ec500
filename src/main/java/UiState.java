// Display state shared by the overlays. While suppressNotice is set, NoticeBanner draws no notice.
final class UiState {
	static boolean suppressNotice;
}
