public final class Article {

    public String title;

    public int count;

    public String summary;

}
