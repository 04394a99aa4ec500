/* A pending request entry (World.requests), dropped by RequestRemover when the server answers it. */
final class Request
{
	public int typeId;
}
