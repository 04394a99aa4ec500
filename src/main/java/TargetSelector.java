/**
 * Chooses which actor in Game.actors to target for a task. selectTarget filters every actor
 * through isTargetValid and scores each one that passes with score. The score uses the actor's
 * rank, its crowd size from countNearby, whether it belongs to a recently remembered cluster, and
 * its missing health. The best score wins, and ties go to the actor nearer self. Static state
 * carries across calls: the remembered cluster point and time, the quiet timer, and the last
 * score, nearby count and reason, all cleared by resetIfContextChanged when map, profile or task
 * changes. evaluate passes each call's outcome to one shared LabelSpec, and chooseTarget returns
 * only its owner.
 */
final class TargetSelector {
    private static String reasonRecentCluster;
    private static int clusterX;
    private static String reasonDefault;
    private static String lastReason;
    /**
     * Time when selectTarget first saw no ranked or crowded candidate; 0 means the quiet timer is
     * not running.
     */
    private static long quietSince;
    private static int lastPlayerMap;
    private static String reasonRanked;
    private static String reasonTwoNearby;
    /**
     * Time the last cluster target was chosen, stored with clusterX and clusterY; a value of 0
     * makes isRecentClusterMember reject every actor.
     */
    private static long clusterTime;
    private static String reasonOneNearby;
    private static int clusterY;
    private static int opaque;
    /**
     * lastScore, lastNearbyCount and lastReason describe only the latest selectTarget call, and
     * evaluate reads them right after it.
     */
    private static int lastScore;
    private static Task lastTask;
    private static String reasonCluster;
    private static int lastProfile;
    private static String reasonNoCandidate;
    private static String reasonNoActors;
    /**
     * A single instance that every evaluate call configures again.
     */
    private static final LabelSpec result;
    private static String reasonInactive;
    private static int[] numbers;
    private static String numberTable;
    private static int lastNearbyCount;
    static {
        // initStrings fills numberTable, so it must run before initNumbers parses it.
        initStrings();
        initNumbers();
        // This reason is reported until the first selectTarget call sets one.
        lastReason = "-";
        result = new LabelSpec();
    }
    private static String decodeString(final byte[] array) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // The last two input bytes are a checksum, not text. Each remaining byte is unmixed using
        // its index and two key bytes chosen by that index.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // A rolling hash times 31, kept to 16 bits over the decoded bytes; if it does not
            // match the stored checksum, the method returns an empty string.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((array[length] & 0xFF) << 8 | array[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    // Picks the idle actor of a group that lies closest to the group's average position.
    private static Actor3 pickClusterCenter(final Task task, final Actor3 center, final int typeFilter, final int rankMask, final Actor self, final Actor partner) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        final SyncVector actors = Game.actors;
        long sumX = 0L;
        long sumY = 0L;
        int count = TargetSelector.numbers[0];
        for (int i = TargetSelector.numbers[0]; i < actors.size(); ++i) {
            final Actor3 candidate = getTarget(actors, i);
            // Only rank 0 actors inside the isNear box around center that also pass isTargetValid
            // join the group. The second loop repeats exactly this test, so both passes see the
            // same members.
            if (candidate != null && candidate.rank == 0 && isNear(candidate.posX, candidate.posY, center.posX, center.posY) && isTargetValid(task, candidate, typeFilter, rankMask, self, partner)) {
                sumX += candidate.posX;
                sumY += candidate.posY;
                ++count;
            }
        }
        // A group smaller than table entry 5 keeps the original center as the target.
        if (count < TargetSelector.numbers[5]) {
            return center;
        }
        // The sums are long so that many large coordinates cannot overflow. The division
        // truncates, so members at x 10, 20 and 40 average to 23.
        final int averageX = (int)(sumX / count);
        final int averageY = (int)(sumY / count);
        Actor3 closest = center;
        // Because the search starts from table entry 4, a member replaces center only if its
        // weighted distance is below that bound; if none is, center is returned.
        int closestDistance = TargetSelector.numbers[4];
        for (int i = TargetSelector.numbers[0]; i < actors.size(); ++i) {
            final Actor3 candidate = getTarget(actors, i);
            if (candidate != null && candidate.rank == 0 && isNear(candidate.posX, candidate.posY, center.posX, center.posY) && isTargetValid(task, candidate, typeFilter, rankMask, self, partner)) {
                // A Manhattan-style distance with the vertical part shifted left by table entry 3,
                // so with a shift of s, a member 3 across and 2 down scores 3 + (2 << s).
                final int distance = FixedTrig.abs(candidate.posX - averageX) + (FixedTrig.abs(candidate.posY - averageY) << TargetSelector.numbers[3]);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closest = candidate;
                }
            }
        }
        return closest;
    }
    private static void initNumbers() {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        final String table = TargetSelector.numberTable;
        final int count = table.length() / 4;
        TargetSelector.numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // Four characters form one int, first character highest; trailing characters that do
            // not fill a group of four are ignored.
            TargetSelector.numbers[i] = (table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3));
        }
    }
    private static Actor3 getTarget(final SyncVector syncVector, final int index) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // An out-of-range index and an element that is not an Actor3 both throw RuntimeException
        // subclasses, so callers can receive null and must test for it.
        try {
            return (Actor3)syncVector.elementAt(index);
        }
        catch (RuntimeException ex) {
            return null;
        }
    }
    public static boolean isNear(final int x1, final int y1, final int x2, final int y2) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // A box test, not a circle: the x and y differences are compared separately against table
        // entries 12 and 13, with inclusive bounds.
        if (FixedTrig.abs(x1 - x2) <= TargetSelector.numbers[12] && FixedTrig.abs(y1 - y2) <= TargetSelector.numbers[13]) {
            return TargetSelector.numbers[3] != 0;
        }
        return TargetSelector.numbers[0] != 0;
    }
    private static int countNearby(final Actor3 actor3) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        final SyncVector actors = Game.actors;
        int count = TargetSelector.numbers[0];
        // Counting stops once the cap in table entry 14 is reached, so every larger crowd reports
        // the same value. A candidate taken from Game.actors is also counted against itself,
        // because its own position passes isNear.
        for (int i = TargetSelector.numbers[0]; i < actors.size() && count < TargetSelector.numbers[14]; ++i) {
            final Actor3 other = getTarget(actors, i);
            if (isValidState(other) && !SettingsForm5.isLowHealth(other) && isNear(other.posX, other.posY, actor3.posX, actor3.posY)) {
                ++count;
            }
        }
        // A count that stays at or below zero is replaced by table entry 3.
        return (count > 0) ? count : TargetSelector.numbers[3];
    }
    // Clears the remembered cluster and timers when map, profile or task change.
    private static void resetIfContextChanged() {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        final Task currentTask = Settings2.head;
        // The task is compared by reference, so a different Task object with the same content
        // still triggers a reset.
        if (Player.mapId == TargetSelector.lastPlayerMap && Settings2.profileId == TargetSelector.lastProfile && TargetSelector.lastTask == currentTask) {
            return;
        }
        TargetSelector.lastPlayerMap = Player.mapId;
        TargetSelector.lastProfile = Settings2.profileId;
        TargetSelector.lastTask = currentTask;
        // Restarting the quiet timer and zeroing clusterTime makes isRecentClusterMember reject
        // every actor until a new cluster is chosen.
        quietSince = 0L;
        clusterX = TargetSelector.numbers[0];
        clusterY = TargetSelector.numbers[0];
        clusterTime = 0L;
    }
    private static boolean isInHuntArea(final Actor3 actor3) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // A negative huntRadius skips the area test. Otherwise, only actors strictly farther than
        // the radius from the hunt center take the first branch.
        if (Settings2.huntRadius >= 0 && FixedTrig.distance(Settings2.huntCenterX, Settings2.huntCenterY, actor3.posX, actor3.posY) > Settings2.huntRadius) {
            return TargetSelector.numbers[0] != 0;
        }
        return TargetSelector.numbers[3] != 0;
    }
    private static boolean isRankAllowed(final int rank, final int rankMask) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // A non-negative mask takes the first branch when the rank is none of the four listed
        // values or its paired mask bit is clear. A negative mask, or a listed rank whose bit is
        // set, takes the second branch.
        if (rankMask >= 0 && (rank != 0 || (rankMask & TargetSelector.numbers[3]) == 0) && (rank != TargetSelector.numbers[3] || (rankMask & TargetSelector.numbers[5]) == 0) && (rank != TargetSelector.numbers[5] || (rankMask & TargetSelector.numbers[17]) == 0) && (rank != TargetSelector.numbers[2] || (rankMask & TargetSelector.numbers[14]) == 0)) {
            return TargetSelector.numbers[0] != 0;
        }
        return TargetSelector.numbers[3] != 0;
    }
    /**
     * Tiers are tested in order and the first match decides: any rank above 0; a crowd of at least
     * table entry 2; a recent cluster member; exactly entry 5 nearby after 450 ms of quiet;
     * exactly entry 3 nearby after 1000 ms; otherwise entry 1. The lower tiers add missingHp, so
     * the more damaged actor wins within its tier.
     */
    public static int score(final int rank, final int nearby, final boolean recentCluster, final int missingHp, final long quietTime) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        if (rank > 0) {
            return TargetSelector.numbers[6] + rank * TargetSelector.numbers[7] + nearby * TargetSelector.numbers[8];
        }
        if (nearby >= TargetSelector.numbers[2]) {
            return TargetSelector.numbers[7] + nearby * TargetSelector.numbers[9];
        }
        if (recentCluster) {
            return missingHp + TargetSelector.numbers[10];
        }
        // Quiet time is in milliseconds as measured by selectTarget. At 300 ms this tier is
        // skipped and evaluation falls through to the later ones.
        if (nearby == TargetSelector.numbers[5] && quietTime >= 450L) {
            return missingHp + TargetSelector.numbers[11];
        }
        if (nearby == TargetSelector.numbers[3] && quietTime >= 1000L) {
            return missingHp + TargetSelector.numbers[9];
        }
        return TargetSelector.numbers[1];
    }
    static boolean isWithinPartnerRange(final int x, final int y, final int selfMap, final int partnerMap, final int partnerX, final int partnerY) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // The distance limit applies only when the partner map is non-negative and equals selfMap;
        // a partner on another map imposes no limit.
        if (partnerMap >= 0 && partnerMap == selfMap && FixedTrig.distance(x, y, partnerX, partnerY) > TargetSelector.numbers[9]) {
            return TargetSelector.numbers[0] != 0;
        }
        return TargetSelector.numbers[3] != 0;
    }
    public static Actor3 chooseTarget(final Task task, final Actor3 current, final Actor self, final int typeFilter, final int rankMask, final Actor partner) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // The score, nearby count and reason are dropped, and only the picked actor is returned.
        return evaluate(task, current, self, typeFilter, rankMask, partner).getOwner();
    }
    private static boolean isValidState(final Actor3 actor3) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // A null actor takes the second branch; for any other actor, hp and state decide through
        // CollisionHelper.checkFlag.
        if (actor3 != null && CollisionHelper.checkFlag(actor3.hp, actor3.state)) {
            return TargetSelector.numbers[3] != 0;
        }
        return TargetSelector.numbers[0] != 0;
    }
    private static int missingHpPercent(final Actor3 actor3) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // A non-positive maxHp returns early, which avoids division by zero.
        if (actor3.maxHp <= 0) {
            return TargetSelector.numbers[0];
        }
        // hp * 100 is computed in long to avoid int overflow. The percent is clamped to the range
        // 0 through table entry 8 and then subtracted from entry 8, so hp 30 of 120 gives 25 and
        // the method returns entry 8 minus 25.
        int percent = (int)(actor3.hp * 100L / actor3.maxHp);
        if (percent < 0) {
            percent = TargetSelector.numbers[0];
        }
        else if (percent > TargetSelector.numbers[8]) {
            percent = TargetSelector.numbers[8];
        }
        return TargetSelector.numbers[8] - percent;
    }
    private static boolean isTargetValid(final Task task, final Actor3 actor3, final int typeFilter, final int rankMask, final Actor self, final Actor partner) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // isValidState goes first because the later checks read actor fields and only it tests for
        // null. checkPartnerRange also reads self, which selectTarget has already checked for
        // null.
        if (isValidState(actor3) && isRankAllowed(actor3.rank, rankMask) && matchesType(actor3, typeFilter) && !SettingsForm5.isLowHealth(actor3) && checkPartnerRange(actor3, self, partner) && isInHuntArea(actor3) && task.accepts(rankMask, actor3)) {
            return TargetSelector.numbers[3] != 0;
        }
        return TargetSelector.numbers[0] != 0;
    }
    // Scores every valid actor and records the winning score, its nearby count and the reason.
    private static Actor3 selectTarget(final Task task, final Actor3 current, final Actor self, final int typeFilter, final int rankMask, final Actor partner) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // The reset runs first so that stale cluster and quiet state from another map, profile or
        // task is never scored.
        resetIfContextChanged();
        // These defaults are what evaluate reports when the call returns early.
        TargetSelector.lastScore = TargetSelector.numbers[1];
        TargetSelector.lastNearbyCount = TargetSelector.numbers[0];
        // A missing or disabled task, a missing self, or a global pause keeps the current target
        // unchanged.
        if (task != null && self != null && !task.disabled && !Settings2.paused) {
            final SyncVector actors = Game.actors;
            if (actors != null && actors.size() != 0) {
                final long currentTimeMillis = System.currentTimeMillis();
                int threatFound = TargetSelector.numbers[0];
                // The first pass only asks whether any valid candidate is ranked or crowded, and
                // it stops at the first one found.
                for (int i = TargetSelector.numbers[0]; i < actors.size(); ++i) {
                    final Actor3 candidate = getTarget(actors, i);
                    if (isTargetValid(task, candidate, typeFilter, rankMask, self, partner)) {
                        final int nearby = countNearby(candidate);
                        if (candidate.rank > 0 || nearby >= TargetSelector.numbers[2]) {
                            threatFound = TargetSelector.numbers[3];
                            break;
                        }
                    }
                }
                // Any such threat stops the quiet timer. Otherwise the timer starts on the first
                // quiet call and keeps that start time across later quiet calls.
                if (threatFound != 0) {
                    quietSince = 0L;
                }
                else if (quietSince == 0L) {
                    quietSince = currentTimeMillis;
                }
                // If the timer started 1200 ms ago, quietTime is 1200, which is enough for both
                // quiet tiers in score.
                final long quietTime = (quietSince == 0L) ? 0L : (currentTimeMillis - quietSince);
                Actor3 best = null;
                int bestScore = TargetSelector.numbers[1];
                int bestDistance = TargetSelector.numbers[4];
                int bestNearby = TargetSelector.numbers[0];
                int bestRecent = TargetSelector.numbers[0];
                for (int i = TargetSelector.numbers[0]; i < actors.size(); ++i) {
                    final Actor3 candidate = getTarget(actors, i);
                    if (isTargetValid(task, candidate, typeFilter, rankMask, self, partner)) {
                        final int nearby = countNearby(candidate);
                        final boolean recent = isRecentClusterMember(candidate, currentTimeMillis);
                        final int candidateScore;
                        // A negative score never becomes a target.
                        if ((candidateScore = score(candidate.rank, nearby, recent, missingHpPercent(candidate), quietTime)) >= 0) {
                            final int distance = FixedTrig.distance(self.posX, self.posY, candidate.posX, candidate.posY);
                            // The higher score wins. Equal scores go to the candidate nearer self,
                            // and on equal distance the one earlier in the list stays.
                            if (best == null || candidateScore > bestScore || (candidateScore == bestScore && distance < bestDistance)) {
                                best = candidate;
                                bestScore = candidateScore;
                                bestDistance = distance;
                                bestNearby = nearby;
                                bestRecent = (recent ? 1 : 0);
                            }
                        }
                    }
                }
                TargetSelector.lastScore = bestScore;
                TargetSelector.lastNearbyCount = bestNearby;
                // When no candidate scores, the current target is kept, unlike an empty actor
                // list, which returns null.
                if (best == null) {
                    TargetSelector.lastReason = TargetSelector.reasonNoCandidate;
                    return current;
                }
                // A crowded rank 0 winner is remembered for isRecentClusterMember, but the actor
                // returned is the group member nearest the group's average position. lastScore
                // still holds the winner's score.
                if (best.rank == 0 && bestNearby >= TargetSelector.numbers[2]) {
                    TargetSelector.lastReason = TargetSelector.reasonCluster;
                    TargetSelector.clusterX = best.posX;
                    TargetSelector.clusterY = best.posY;
                    TargetSelector.clusterTime = currentTimeMillis;
                    return pickClusterCenter(task, best, typeFilter, rankMask, self, partner);
                }
                // The reason follows the same precedence as score: ranked, recent cluster, exactly
                // entry 5 nearby, exactly entry 3 nearby, otherwise the default.
                TargetSelector.lastReason = ((best.rank > 0) ? TargetSelector.reasonRanked : ((bestRecent != 0) ? TargetSelector.reasonRecentCluster : ((bestNearby == TargetSelector.numbers[5]) ? TargetSelector.reasonTwoNearby : ((bestNearby == TargetSelector.numbers[3]) ? TargetSelector.reasonOneNearby : TargetSelector.reasonDefault))));
                return best;
            }
            TargetSelector.lastReason = TargetSelector.reasonNoActors;
            return null;
        }
        TargetSelector.lastReason = TargetSelector.reasonInactive;
        return current;
    }
    private static boolean isRecentClusterMember(final Actor3 actor3, final long now) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // An actor qualifies only within 10000 ms of the cluster choice, inside the box set by
        // table entries 15 and 16 around the remembered point, and at or below 40 % health. For
        // example, hp 40 of 100 gives 4000 <= 4000 and passes, while hp 41 fails.
        if (actor3.rank == 0 && clusterTime > 0L && now - clusterTime <= 10000L && FixedTrig.abs(actor3.posX - TargetSelector.clusterX) <= TargetSelector.numbers[15] && FixedTrig.abs(actor3.posY - TargetSelector.clusterY) <= TargetSelector.numbers[16] && actor3.maxHp > 0 && actor3.hp * 100L <= actor3.maxHp * 40L) {
            return TargetSelector.numbers[3] != 0;
        }
        return TargetSelector.numbers[0] != 0;
    }
    private static boolean matchesType(final Actor3 actor3, final int typeFilter) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // An actor of type entry 18, or of type entry 19 while in state entry 14, takes the first
        // branch before any filter is consulted.
        if (actor3.typeId == TargetSelector.numbers[18] || (actor3.typeId == TargetSelector.numbers[19] && actor3.state == TargetSelector.numbers[14])) {
            return TargetSelector.numbers[0] != 0;
        }
        // The configured type list is used only when it is enabled and typeFilter equals table
        // entry 1. A positive list entry equal to the actor's type gives the match result.
        if (Settings2.useTypeFilter && typeFilter == TargetSelector.numbers[1]) {
            int anyConfigured = TargetSelector.numbers[0];
            for (int i = TargetSelector.numbers[0]; i < Settings2.targetTypes.length; ++i) {
                if (Settings2.targetTypes[i] > 0) {
                    anyConfigured = TargetSelector.numbers[3];
                    if (actor3.typeId == Settings2.targetTypes[i]) {
                        return TargetSelector.numbers[3] != 0;
                    }
                }
            }
            // If no positive entries are configured, the result is the same as a match, so an
            // empty list filters nothing.
            if (anyConfigured == 0) {
                return TargetSelector.numbers[3] != 0;
            }
            return TargetSelector.numbers[0] != 0;
        }
        // Otherwise, a non-negative typeFilter requires an exact type match, while a negative one
        // accepts any type.
        if (typeFilter >= 0 && actor3.typeId != typeFilter) {
            return TargetSelector.numbers[0] != 0;
        }
        return TargetSelector.numbers[3] != 0;
    }
    private static void initStrings() {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // Decodes each reason label and then the numeric table text, which initNumbers reads
        // afterwards.
        TargetSelector.reasonNoCandidate = decodeString(new byte[] {});
        TargetSelector.reasonCluster = decodeString(new byte[] {});
        TargetSelector.reasonRanked = decodeString(new byte[] {});
        TargetSelector.reasonRecentCluster = decodeString(new byte[] { 0, 60, -30, -63, -96, -12, 57, 21, 113, 91 });
        TargetSelector.reasonTwoNearby = decodeString(new byte[] {});
        TargetSelector.reasonOneNearby = decodeString(new byte[] {});
        TargetSelector.reasonDefault = decodeString(new byte[] {});
        TargetSelector.reasonNoActors = decodeString(new byte[] { 10, 36, -21, -33, 83, -16, 51, -23, 0, 84, 76 });
        TargetSelector.reasonInactive = decodeString(new byte[] {});
        TargetSelector.numberTable = decodeString(new byte[] {});
    }
    static LabelSpec evaluate(final Task task, final Actor3 current, final Actor self, final int typeFilter, final int rankMask, final Actor partner) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        final Actor3 picked = selectTarget(task, current, self, typeFilter, rankMask, partner);
        // Selection runs first so that the score, nearby count and reason passed on all belong to
        // this same call.
        return result.configure(picked, lastScore, lastNearbyCount, lastReason);
    }
    private static boolean checkPartnerRange(final Actor3 actor3, final Actor self, final Actor partner) {
        if (opaque != opaque) {
            int opaque2 = TargetSelector.opaque;
        }
        // Without a partner, table entry 1 is used as the partner's map and entry 0 as its
        // position.
        return isWithinPartnerRange(actor3.posX, actor3.posY, self.mapId, partner == null ? TargetSelector.numbers[1] : partner.mapId, partner == null ? TargetSelector.numbers[0] : partner.posX, partner == null ? TargetSelector.numbers[0] : partner.posY);
    }
}
