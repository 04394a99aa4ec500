/**
 * Runs a repeating combat task: while the player is on the chosen map and zone it stops moving and
 * may use one skill, either on a fallen party member or on a target actor; anywhere else it
 * travels to that map and zone. start sets the map, zone, flags, mode and optional name, and
 * update then reads findTarget and hasNearbyTarget to choose what to do. The static initializer
 * fills the labels and the int table before any instance is built, so the constructor can already
 * read table. Each path through update uses at most one skill, then walks back to the saved
 * position and returns.
 */
public final class AutoAttack extends Task {
    private boolean aggressive;
    private int mode;
    /**
     * Time of the last skill use on a party member, read by the 3000 ms cooldown in update.
     */
    private long lastAttackTime;
    private static int guard;
    private static int[] table;
    private static String defaultLabel;
    private static String passiveAggressiveLabel;
    private static String otherTileText;
    private String targetName;
    private long lastCheckTime;
    private static String sameTileText;
    private static String aggressiveLabel;
    private static String tableText;
    private boolean passive;

    static {
        // initStrings has to run first, because initTable reads the tableText that it sets.
        initStrings();
        initTable();
    }

    /**
     * The mode starts at table[0] with no name, and the cooldown and check times start at zero;
     * start or startDefault sets the map and zone.
     */
    public AutoAttack() {
        this.mode = table[0];
        this.targetName = null;
        this.lastAttackTime = 0L;
        this.lastCheckTime = 0L;
    }

    public final void start(int mapValue, int zoneValue, boolean passive, boolean aggressive, int modeValue, String name) {
        if (guard != guard) {
            int copy = guard;
        }

        // Clears the inherited task state before the new target is written over it.
        super.reset();
        this.targetMapId = mapValue;
        this.targetZoneId = zoneValue;
        this.mapInfo = Player.getMapInfo(mapValue);
        this.passive = passive;
        this.aggressive = aggressive;
        // Any modeValue other than table[1] becomes table[0], so only two modes ever get stored.
        this.mode = modeValue == table[1] ? table[1] : table[0];
        // The name is kept only in table[1] mode with a non-null name, so a name passed in the
        // other mode is dropped.
        this.targetName = this.mode == table[1] && name != null ? name : null;
        this.active = table[1] != 0;
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }

        // The last two bytes of data hold a 16-bit checksum, so the payload length is the array
        // length minus two.
        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] key = new byte[] {};
        for(int idx = 0; idx < len; ++idx) {
            int d = data[idx] & 255;
            int s1 = idx * 13;
            int s2 = key[idx * 7 + 3 & 15] & 255;
            // Each output byte is the input byte XORed with the low byte of its index times 13 and
            // with one key byte, minus a second key byte, kept to 8 bits.
            out[idx] = (byte)((d ^ s1 & 255 ^ s2) - (key[idx & 15] & 255) & 255);
        }
        int hash = 0;
        for(int idx = 0; idx < len; ++idx) {
            // The hash is masked to 16 bits after every step; for output bytes {1, 2} it runs 1,
            // then 1*31+2 = 33.
            hash = hash * 31 + (out[idx] & 255) & '\uffff';
        }

        // The stored checksum is read big-endian: high byte at data[len], low byte at data[len+1].
        if (hash != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(out, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * In mode 0 it returns the actor of the first party entry; in the other mode it first looks up
     * targetName through SessionLogger and then scans the party for an actor whose label equals
     * the name exactly. It returns null when there is no name, no party entry or no match.
     */
    private Actor findTarget() {
        if (guard != guard) {
            int copy = guard;
        }

        if (this.mode == 0) {
            if (Game.partyMembers.size() == 0) {
                return null;
            } else {
                TreeNode node;

                if ((node = (TreeNode)Game.partyMembers.firstElement()) != null) {
                    return node.parent;
                } else {
                    return null;
                }
            }
        } else if (this.targetName != null && this.targetName.length() != 0) {
            Actor actor;

            if ((actor = SessionLogger.findActorByName(this.targetName)) != null) {
                return actor;
            } else {
                for(int i = table[0]; i < Game.partyMembers.size(); ++i) {
                    TreeNode node;

                    if ((node = (TreeNode)Game.partyMembers.elementAt(i)) != null && node.parent != null && node.parent.label != null && node.parent.label.equals(this.targetName)) {
                        return node.parent;
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    // Packs every four chars of tableText into one int constant.
    private static void initTable() {
        if (guard != guard) {
            int copy = guard;
        }

        String text = tableText;
        // Characters beyond a multiple of four are ignored; for example a 10-character text gives
        // 2 entries.
        int count = text.length() / 4;

        table = new int[count];
        for (int i = 0; i < count; ++i) {
            // Four characters are packed high to low; "ABCD" (65, 66, 67, 68) gives 0x41424344.
            table[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }

        // Each value falls back to "" when its checksum fails, and an empty tableText leaves table
        // with length zero.
        byte[] bytes = new byte[] {};
        sameTileText = decodeString(bytes);
        byte[] bytes1 = new byte[6];
        bytes1[0] = 47;
        bytes1[1] = -25;
        bytes1[2] = -89;
        bytes1[3] = 2;
        bytes1[4] = -19;
        otherTileText = decodeString(bytes1);
        byte[] bytes2 = new byte[] {};
        passiveAggressiveLabel = decodeString(bytes2);
        byte[] bytes3 = new byte[] {};
        aggressiveLabel = decodeString(bytes3);
        byte[] bytes4 = new byte[] {};
        defaultLabel = decodeString(bytes4);
        byte[] bytes5 = new byte[] {};
        tableText = decodeString(bytes5);
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int copy = guard;
        }

        // Passive with aggressive gives the combined label, aggressive alone gives
        // aggressiveLabel, and passive alone or neither gives defaultLabel.
        if (this.passive && this.aggressive) {
            return passiveAggressiveLabel;
        } else {
            return this.aggressive ? aggressiveLabel : defaultLabel;
        }
    }

    @Override
    public final void update() {
        if (guard != guard) {
            int copy = guard;
        }

        // Logging runs on every call, before the checks below.
        SessionLogger.onStart();
        SessionLogger.onEntity(Actor.getInstance2());
        Actor self;
        // With no player actor or no AI state the call returns without acting and without
        // finishing the task.
        if ((self = Actor.getInstance2()) == null || self.aiState == null) {
            return;
        }
        boolean stateFlag = SessionLogger.stateFlagM;

        if (Task.isDead(self)) {
            finish(table[1] != 0);
            return;
        }
        // The zone counts only when ignoresZone is false; off the target map or zone, control
        // falls through to travelTo at the end.
        if (getMapId() == Player.mapId && (ignoresZone() || getZoneId() == Player.zoneId)) {
            Settings2.stopMoving();
            // The party skill branch needs aggressive on, a party larger than table[1] and an AI
            // behavior equal to table[3].
            if (this.aggressive && Game.partyMembers.size() > table[1] && self.aiState.behavior == table[3]) {
                for(int i = table[0]; i < self.drawers.size(); ++i) {
                    TimedDrawer drawer;

                    // Only the first drawer whose autoSave equals table[4] is used; the break
                    // below leaves the loop even when the cooldown has not passed.
                    if ((drawer = (TimedDrawer)self.drawers.elementAt(i)) != null && drawer.context != null && drawer.context.autoSave == table[4]) {
                        // The cooldown is 3000 ms; with the last use at 10000 ms, a call at 12500
                        // skips and a call at 13001 goes on.
                        if (System.currentTimeMillis() - this.lastAttackTime > 3000L) {
                            // Walk to a fallen party member and use the skill on them.
                            for(int j = table[0]; j < Game.partyMembers.size(); ++j) {
                                TreeNode node;
                                // The player's own entry is skipped, and only a member whose
                                // energy is zero or less is approached.
                                if ((node = (TreeNode)Game.partyMembers.elementAt(j)) != null && node.id != self.uid && node.parent != null && node.parent.energy <= 0) {
                                    // The position is saved so the player can walk back after the
                                    // attempt.
                                    int oldX = self.posX;
                                    int oldY = self.posY;
                                    Actor member;
                                    Actor.tryMoveTo((member = node.parent).posX, member.posY);
                                    // The 500 ms pause gives the move time before the member is
                                    // checked again.
                                    SessionLogger.sleepQuietly(500L);
                                    // The skill and the cooldown stamp happen only if the member
                                    // counts as dead after the move.
                                    if (Task.isDead(member)) {
                                        this.lastAttackTime = System.currentTimeMillis();
                                        PacketSender.getInstance().sendIntW(node.id);
                                        drawer.startTime = System.currentTimeMillis();
                                        drawer.flashing = table[1] != 0;
                                        self.playSkill(Game.skills[drawer.context.skillId], table[0]);
                                        SessionLogger.sleepQuietly(1000L);
                                    }
                                    // The player walks back and returns whether or not the skill
                                    // was used, so at most one fallen member is handled per call.
                                    Actor.tryMoveTo(oldX, oldY);
                                    return;
                                }
                            }
                        }
                        break;   
                    }
                }
            }

            Actor mobTarget = this.findTarget();
            int hasTarget;
            // In table[1] mode a found actor is enough; in the other mode hasNearbyTarget must
            // also be true.
            if (this.mode == table[1]) {
                hasTarget = mobTarget != null ? table[1] : table[0];
            } else {
                hasTarget = this.hasNearbyTarget() && mobTarget != null ? table[1] : table[0];
            }     

            if (this.passive && hasTarget != 0 && self.aiState.behavior == table[3]) {
                for(int i = table[0]; i < self.drawers.size(); ++i) {
                    TimedDrawer drawer;

                    // The drawer must be outside its duration, have autoSave equal to table[5],
                    // and have a skill id outside the inclusive range table[6] to table[7].
                    if ((drawer = (TimedDrawer)self.drawers.elementAt(i)) != null && drawer.context != null && !drawer.isWithinDuration() && drawer.context.autoSave == table[5] && (drawer.context.skillId < table[6] || drawer.context.skillId > table[7])) {
                        byte skillId = drawer.context.skillId;
                        int oldX = self.posX;
                        int oldY = self.posY;
                        // A rest position of (0, 0) is taken as unset, and the target's current
                        // position is used instead.
                        int tx = mobTarget.restX;
                        int ty = mobTarget.restY;
                        if (tx == 0 && ty == 0) {
                            tx = mobTarget.posX;
                            ty = mobTarget.posY;
                        }
                        // describe returns "" when the move succeeds; otherwise it returns a text
                        // that depends on where the player stopped.
                        String firstMove = describe(Actor.tryMoveTo(tx, ty), self, tx, ty);

                        // The target coordinates are read again after 200 ms, since the target may
                        // have moved.
                        SessionLogger.sleepQuietly(200L);
                        int tx2 = mobTarget.restX;
                        int ty2 = mobTarget.restY;
                        if (tx2 == 0 && ty2 == 0) {
                            tx2 = mobTarget.posX;
                            ty2 = mobTarget.posY;
                        }
                        String secondMove = describe(Actor.tryMoveTo(tx2, ty2), self, tx2, ty2);
                        SessionLogger.handleTransition(skillId, self, mobTarget, tx2, ty2);
                        SessionLogger.onTrade(drawer, self, mobTarget, tx2, ty2, firstMove, secondMove);
                        // The skill id is sent first and the empty packet follows it; then the
                        // drawer is stamped and the skill animation plays.
                        PacketSender.getInstance().sendIntI(skillId);
                        PacketSender.getInstance().sendEmptyAE();
                        drawer.startTime = System.currentTimeMillis();
                        drawer.flashing = table[1] != 0;
                        self.playSkill(Game.skills[skillId], table[0]);
                        SessionLogger.sleepQuietly(1000L);
                        // Walks back to the saved position and returns, so only the first matching
                        // drawer is used.
                        Actor.tryMoveTo(oldX, oldY);
                        return;
                    }
                }
            }
            return;
        }
        // Both extra arguments are table[2].
        travelTo(getMapId(), getZoneId(), table[2], table[2]);
    }

    /**
     * The parameters named oldX and oldY hold the target coordinates passed by update; when the
     * move fails, sameTileText means the player already stands on them.
     */
    private static String describe(boolean flag, Actor self, int oldX, int oldY) {
        if (guard != guard) {
            int copy = guard;
        }
        if (flag) {
            return "";
        } else {
            return self.posX == oldX && self.posY == oldY ? sameTileText : otherTileText;
        }
    }

    /**
     * Returns table[1] != 0 only when the task is active, the party is not empty and its first
     * entry is someone other than the player; every other case returns table[0] != 0.
     */
    public boolean hasNearbyTarget() {
        if (guard != guard) {
            int copy = guard;
        }

        if (!this.active || Game.partyMembers.size() == 0) {
            return table[0] != 0;
        } else {
            TreeNode node;

            if ((node = (TreeNode)Game.partyMembers.firstElement()) != null && node.id != Actor.getInstance2().uid) {
                return table[1] != 0;
            } else {
                return table[0] != 0;
            }
        }
    }

    /**
     * Uses depth and width as the map and zone, in mode table[0] with no target name.
     */
    public final void startDefault(final int depth, final int width, final boolean passive, final boolean aggressive) {
        if (guard != guard) {
            int copy = guard;
        }
        start(depth, width, passive, aggressive, table[0], null);
    }
}
