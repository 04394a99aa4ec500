final class Request {
    public int typeId;
}
