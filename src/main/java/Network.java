/* State of the network session. */
final class Network
{
	/* The current session object; null when no session was started (set by SessionLogger.start). */
	static Object connection;

	/* Forgets the own player's attack target once an attack on it has been sent. */
	static void resetTarget(int targetId)
	{
		Actor player = Actor.getInstance2();
		if (player.attackTarget != null && player.attackTarget.targetId == targetId)
			player.attackTarget = null;
	}
}
