public final class UserInfo {

    public String title;
    public String summary;
    public int index;

}
