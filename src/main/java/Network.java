final class Network {
    static Object connection;

    static void resetTarget(int targetId) {
        Actor player = Actor.getInstance2();
        if (player.attackTarget != null && player.attackTarget.targetId == targetId)
            player.attackTarget = null;
    }
}
