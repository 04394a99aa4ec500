/* An automation mode object (held in Settings2.connection); ready from its creation until the link is lost. */
class Connection
{
	static boolean ready;

	Connection()
	{
		ready = true;
	}

	/* The link was lost: the mode is no longer ready. */
	static void reset()
	{
		ready = false;
	}

	/* A player the user listed (the player list of RmsItemListScreen). */
	static boolean isKnown(String name)
	{
		return name != null && RmsItemListScreen.containsItem(name);
	}
}
