/**
 * Drives one step of a scripted routine per call, choosing the action from the actor's stateCode
 * and from its aiState and inputState selections; codes below intTable[5] are passed to
 * StepController, and codes 9 through 16 are handled here. Most branches share one shape: if the
 * game is not on the screen they need, they open it and return, so the caller must keep calling
 * applyAction until that state's work is done. Once on the right screen they send requests through
 * PacketSender and then travel back to the saved map location or hand control on through
 * ClientActions. All constants, lookup tables and labels come from the static initializer, which
 * must run initStrings before initIntTable because the integer table is unpacked from a string
 * that initStrings decodes.
 */
public class ModeHandler extends StepController
{
    /**
     * Selects the row of the per-mode tables (primaryStates, commandIds, commandArgs, slotKeysA,
     * slotKeysB) and the toString label; a mode of 0 makes state 9 show noTargetMessage and stop
     * the script.
     */
    private int mode;
    /**
     * Shared integer constants used in place of literals throughout the class, unpacked four
     * characters per entry from packedIntData.
     */
    private static int[] intTable;
    private static int opaqueZero;
    /**
     * Decoded form of the packed byte array in initStrings; it is only read by initIntTable, so it
     * must be set before that call.
     */
    private static String packedIntData;
    static
    {
        // Order matters: initStrings fills packedIntData, which initIntTable reads straight away,
        // and every array below is sized and indexed through intTable.
        initStrings();
        initIntTable();
        // Each per-mode table has length intTable[18] and is filled at seven positions. The fields
        // it is stored in are declared after this block with no initializer, so these assignments
        // are not overwritten when the declarations are reached.
        int[] states = new int[intTable[18]];
        states[intTable[0]] = intTable[0];
        states[intTable[4]] = intTable[4];
        states[intTable[16]] = intTable[4];
        states[intTable[19]] = intTable[47];
        states[intTable[2]] = intTable[47];
        states[intTable[9]] = intTable[11];
        states[intTable[15]] = intTable[11];
        // Screen that state 9 must be on for a given mode; when it differs, applyAction opens this
        // screen and returns.
        primaryStates = states;
        int[] ids = new int[intTable[18]];
        ids[intTable[0]] = intTable[0];
        ids[intTable[4]] = intTable[5];
        ids[intTable[16]] = intTable[5];
        ids[intTable[19]] = intTable[12];
        ids[intTable[2]] = intTable[12];
        ids[intTable[9]] = intTable[48];
        ids[intTable[15]] = intTable[48];
        // Panel id and argument that state 9 passes to GameData.openPanel for the current mode.
        commandIds = ids;
        int[] args = new int[intTable[18]];
        args[intTable[0]] = intTable[0];
        args[intTable[4]] = intTable[0];
        args[intTable[16]] = intTable[4];
        args[intTable[19]] = intTable[0];
        args[intTable[2]] = intTable[4];
        args[intTable[9]] = intTable[0];
        args[intTable[15]] = intTable[4];
        commandArgs = args;
        int[] keysA = new int[intTable[18]];
        keysA[intTable[0]] = intTable[0];
        keysA[intTable[4]] = intTable[21];
        keysA[intTable[16]] = intTable[22];
        keysA[intTable[19]] = intTable[23];
        keysA[intTable[2]] = intTable[24];
        keysA[intTable[9]] = intTable[25];
        keysA[intTable[15]] = intTable[26];
        // Item keys that state 9 polls for and then submits; apart from its first entry, slotKeysA
        // holds the same values as the item-id table built in state 12.
        slotKeysA = keysA;
        int[] keysB = new int[intTable[18]];
        keysB[intTable[0]] = intTable[7];
        keysB[intTable[4]] = intTable[41];
        keysB[intTable[16]] = intTable[49];
        keysB[intTable[19]] = intTable[50];
        keysB[intTable[2]] = intTable[51];
        keysB[intTable[9]] = intTable[52];
        keysB[intTable[15]] = intTable[53];
        slotKeysB = keysB;
        int[] keysC = new int[intTable[18]];
        keysC[intTable[0]] = intTable[7];
        keysC[intTable[4]] = intTable[54];
        keysC[intTable[16]] = intTable[37];
        keysC[intTable[19]] = intTable[55];
        keysC[intTable[2]] = intTable[56];
        keysC[intTable[9]] = intTable[57];
        keysC[intTable[15]] = intTable[58];
        // Unlike the earlier tables, slotKeysC and slotKeysD are indexed by
        // owner.aiState.selectedIndex rather than mode, in states 14 and 16.
        slotKeysC = keysC;
        int[] keysD = new int[intTable[18]];
        keysD[intTable[0]] = intTable[7];
        keysD[intTable[4]] = intTable[59];
        keysD[intTable[16]] = intTable[60];
        keysD[intTable[19]] = intTable[61];
        keysD[intTable[2]] = intTable[62];
        keysD[intTable[9]] = intTable[63];
        keysD[intTable[15]] = intTable[64];
        slotKeysD = keysD;
    }
    private static String noTargetMessage;
    private static String lostTargetMessage;
    private static String noSelectionMessage;
    private static int[] slotKeysA;
    private static int[] slotKeysB;
    private static int[] slotKeysC;
    private static int[] slotKeysD;
    private static int[] commandIds;
    private static int[] commandArgs;
    private static int[] primaryStates;
    private static String labelOne;
    private static String labelTwo;
    private static String labelThree;
    private static String labelFour;
    private static String labelFive;
    private static String labelSix;
    private static String labelDefault;

    /**
     * Calls StepController.initialize before setting mode, so the parent's setup is done before
     * any field of this class is assigned.
     */
    public ModeHandler()
    {
		super.initialize();
        mode = intTable[0];
    }

    /**
     * m is stored without a range check; state 9 uses it as an array index, so a value outside 0
     * to intTable[18]-1 throws ArrayIndexOutOfBoundsException when that state runs.
     */
    public ModeHandler(int m)
    {
		super.initialize();
        mode = m;
    }

    @Override
    public void applyAction(Actor owner, int n, byte btn)
    {if(opaqueZero!=opaqueZero){int t=opaqueZero;}
        // Codes below intTable[5] go to the parent's handling, with n narrowed to a byte; codes at
        // or above it that match no case below do nothing.
        if(owner.stateCode < intTable[5]) {
            super.applyAction(owner, (byte) n, btn);
            return;
        }

        switch(owner.stateCode) {
        case 9: {
                // A non-zero aiState selection skips the sequence below and either travels back to
                // the saved location, when already on screen intTable[6], or opens that screen for
                // the next call.
                if(owner.aiState.selectedIndex != 0) {
                    if(GameState.screenId == intTable[6]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[7], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[6], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }
                if(mode == 0) {
                    Settings2.showMessage(noTargetMessage);
                    ScriptRunner.stop();
                    return;
                }

                // Until the game shows the screen for this mode, each call only opens it and
                // returns, so the steps below run only once that screen is showing.
                int targetScreen = primaryStates[mode];
                if(GameState.screenId != targetScreen) {
                    openScreen(targetScreen, intTable[8], intTable[7], intTable[7]);
                    return;
                }

                int i;
                Item2 u;

                GameData.openPanel(intTable[9], intTable[4], intTable[0]);

                // Sends the id of every inventory item whose tier is intTable[10] or intTable[11];
                // empty slots are skipped.
                for(i=intTable[0]; i < owner.slots.length; i++) {
                    if((u = owner.slots[i]) == null) continue;
                    if(u.template.tier != intTable[10] && u.template.tier != intTable[11]) continue;
                    PacketSender.getInstance().sendIntN(u.id);
                }

                SessionLogger.sleepQuietly(1000L);

                // Takes off the item in active slot intTable[4], if any, and waits for the reply
                // before opening the mode's panel.
                if((u = owner.activeSlots[intTable[4]]) != null) {
                    PacketSender.getInstance().unequip(u.template.tier);
                    ClientActions.waitForReply();
                }

                GameData.openPanel(commandIds[mode], intTable[4], commandArgs[mode]);
                // Polls once a second with no limit until an item with key slotKeysA[mode]
                // appears; if it never appears, this call never returns.
                for(;;) {
                    SessionLogger.sleepQuietly(1000L);

                    u = Settings2.findItem(slotKeysA[mode]);
                    if(u != null) break;
                }
                // The B item is sent before the A item, and either send is skipped when that item
                // is not found.
                u = Settings2.findItem(slotKeysB[mode]);
                if(u != null) PacketSender.getInstance().sendIntN(u.id);
                u = Settings2.findItem(slotKeysA[mode]);
                if(u != null) PacketSender.getInstance().sendIntN(u.id);

                SessionLogger.sleepQuietly(1000L);

                GameData.openPanel(intTable[2], intTable[0], intTable[0]);

                // Submits, with its own id as both arguments, each item whose tier is below
                // intTable[12], equals intTable[13] or intTable[3], or whose level equals
                // intTable[14].
                for(i=intTable[0]; i < owner.slots.length; i++) {
                    if((u = owner.slots[i]) == null) continue;
                    if(u.template.tier < intTable[12] || 
                                    u.template.tier == intTable[13] || 
                                    u.template.tier == intTable[3] ||
                                    u.template.level == intTable[14]) 
                        PacketSender.getInstance().submitItem(u.id, u.id);
                }
                ClientActions.finishStep();
            }
            return;

        case 10: {
                // Each selection index has its own travel code: 0 travels with intTable[9],
                // intTable[4] with intTable[15], and intTable[16] with intTable[18]. Any other
                // index does nothing.
                if(owner.inputState.selectedIndex == 0) {
                    if(GameState.screenId == intTable[6]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[9], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[6], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }
                if(owner.inputState.selectedIndex == intTable[4]) {
                    if(GameState.screenId == intTable[2]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[15], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[2], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }
                if(owner.inputState.selectedIndex == intTable[16]) {
                    if(GameState.screenId == intTable[17]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[18], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[17], intTable[7], intTable[7], intTable[7]);
                    }
                }
            }
            return;

        case 11: {
                if(owner.inputState.selectedIndex == 0) {
                    if(GameState.screenId == intTable[6]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[7], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[6], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }
                if(owner.inputState.selectedIndex == intTable[4]) {
                	int i=intTable[0];
                	// Asks for each nearby character by label, skipping null entries of the
                	// vector.
                	for(i=intTable[0]; i < GameData.nearbyCharacters.size(); i++) {
                        Actor c = (Actor) GameData.nearbyCharacters.elementAt(i);
                        if(c == null) continue;
                        PacketSender.getInstance().requestCharacter(c.label);
                    }
                }
            }
            break;

        case 12: {
                if(owner.inputState.selectedIndex == 0) {
                    if(GameState.screenId == intTable[19]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[7], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[19], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }

                // non-zero while the item is taken from an equipment slot
                int fromEquipment = intTable[0];
                // Stays intTable[7] when the selection matches none of the three branches; u is
                // then null, and that value goes to setPendingTask below.
                int itemId = intTable[7];
                Item2 u = null;

                if(owner.inputState.selectedIndex == intTable[4]) {
                    fromEquipment = intTable[4];

                    // Item id for each aiState selection; the item equipped in the matching active
                    // slot is used first, and an inventory search by this id is used only when
                    // that slot is empty, in which case fromEquipment goes back to intTable[0].
                    int[] itemIds = new int[intTable[18]];
                    itemIds[intTable[0]] = intTable[20];
                    itemIds[intTable[4]] = intTable[21];
                    itemIds[intTable[16]] = intTable[22];
                    itemIds[intTable[19]] = intTable[23];
                    itemIds[intTable[2]] = intTable[24];
                    itemIds[intTable[9]] = intTable[25];
                    itemIds[intTable[15]] = intTable[26];

                    itemId = itemIds[owner.aiState.selectedIndex];

                    u = owner.activeSlots[intTable[4]];
                    if(u == null) {
                        fromEquipment = intTable[0];
                        u = Settings2.findItem(itemId);
                    }
                } else
                if(owner.inputState.selectedIndex == intTable[16]) {
                    fromEquipment = intTable[4];
                    itemId = intTable[27];
                    u = owner.activeSlots[intTable[5]];
                    if(u == null) {
                        fromEquipment = intTable[0];
                        u = Settings2.findItem(itemId);
                    }
                    
                } else
                if(owner.inputState.selectedIndex == intTable[19]) {
                    fromEquipment = intTable[4];
                    // The id depends on whether characterKind equals intTable[4].
                    itemId = (owner.characterKind == intTable[4]) ? intTable[28] : intTable[29];
                    u = owner.activeSlots[intTable[30]];
                    if(u == null) {
                        fromEquipment = intTable[0];
                        u = Settings2.findItem(itemId);
                    }
                }

                // With no item, the id is recorded as a pending task and the actor travels back,
                // or screen intTable[2] is opened first.
                if(u == null) {
                    if(GameState.screenId == intTable[2]) {
                        setPendingTask(itemId);
                        travelTo(intTable[7], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[2], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }

                int stonesNeeded = intTable[0];
                int goldNeeded = intTable[0];

                // Picks the cost tables by the item's meta category. If none of the three tests
                // matches, both needs stay intTable[0], and the affordability check below sees a
                // need of that size.
                if(u.isMetaOther()) {
                    // The quotient is cast to byte, so it keeps only its low eight bits as a
                    // signed value: a quotient of 200 becomes -56.
                    stonesNeeded = (byte)(GameData.stoneValues[u.kind] / intTable[16]);
                    goldNeeded = GameData.otherUpgradeCosts[u.kind];
                } else if(u.isMetaKindMatch()) {
                    stonesNeeded = (byte)(GameData.kindMatchStoneValues[u.kind] / intTable[16]);
                    goldNeeded = GameData.kindMatchUpgradeCosts[u.kind];
                } else if(u.isMetaOne()) {
                    stonesNeeded = (byte)(GameData.oneStoneValues[u.kind] / intTable[16]);
                    goldNeeded = GameData.oneUpgradeCosts[u.kind];
                }

                // Both needs are shifted left by intTable[4] bits, that is multiplied by two to
                // that power, before being compared with the total stone value in the inventory
                // and with the owner's gold. Falling short sends the actor to screen intTable[17]
                // with pending task intTable[4].
                if((stonesNeeded << intTable[4]) > sumSmallUnitSize() || 
                                                (goldNeeded << intTable[4]) > owner.gold) {
                    if(GameState.screenId == intTable[17]) {
                        setPendingTask(intTable[4]);
                        travelTo(intTable[7], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[17], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }

                if(GameState.screenId != intTable[10]) {
                    openScreen(intTable[10], intTable[8], intTable[7], intTable[7]);
                    return;
                }

                // An item taken from an equipment slot is unequipped first, and the reply is
                // awaited, so it can be upgraded as a loose item.
                if(fromEquipment != 0) {
                    PacketSender.getInstance().unequip(u.template.tier);
					ClientActions.waitForReply();
                }

                // The starting kind is kept so the loop below can tell when the upgrade has raised
                // u.kind.
                int r = u.kind;

                GameData.openPanel(intTable[15], intTable[0], intTable[0]);
                ClientActions.waitForReply();

                GameData.upgradeTarget = u;

                // Makes at most intTable[16] attempts and stops as soon as u.kind differs from the
                // starting kind.
                for(int j=intTable[0]; j < intTable[16] && u.kind == r; j++) {
                    GameData.upgradeMaterials = new Item2[intTable[31]];
                    
                    int k = intTable[0], w = intTable[0];
                    // Collects stones with the same tier and level filter as sumSmallUnitSize
                    // until their summed stoneValues reach stonesNeeded. Each stone is cleared
                    // from owner.slots, so a later attempt cannot pick the same one.
                    for(int i=intTable[0]; i< owner.slots.length && w < stonesNeeded; i++) {
                        Item2 material;
                        if((material = owner.slots[i]) == null) continue;
                        if(material.template.tier != intTable[1]) continue;
                        if(material.template.level > intTable[2]) continue;
                        
                        owner.slots[i] = null;

                        GameData.upgradeMaterials[k++] = material;
						w+= GameData.stoneValues[material.template.level];
                    }

                    // Resends the target and materials once a second until
                    // upgradeMaterials[intTable[0]] reads null after a reply wait; nothing in this
                    // method clears it. If no stone was collected, that entry is already null and
                    // the loop runs once.
                    for(;;) {
                        SessionLogger.sleepQuietly(1000L);

                        PacketSender.getInstance().sendUnitIds(GameData.upgradeTarget, GameData.upgradeMaterials, 
                                    (intTable[0] != 0));
                        ClientActions.waitForReply();
                        if(GameData.upgradeMaterials[intTable[0]] == null) 
                            break;
                    }
                }

				// Clears the shared target before sending the item id, so no later reply sees this
				// upgrade as still open.
				GameData.upgradeTarget = null;
                PacketSender.getInstance().sendIntN(u.id);

                // Advances only if the kind rose above the starting kind.
                if(u.kind > r) 
                    ClientActions.advance();
            }
            break;

        case 13: {
                if(owner.inputState.selectedIndex == 0) {
                    if(GameState.screenId == intTable[2]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[7], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[2], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }

                // Selection intTable[4] needs screen intTable[32], intTable[16] needs intTable[0],
                // and any other non-zero selection needs intTable[33].
                int targetScreen = owner.inputState.selectedIndex == intTable[4] ? intTable[32]
                        : owner.inputState.selectedIndex == intTable[16] ? intTable[0] : intTable[33];

                if(GameState.screenId != targetScreen) {
                    // While on screen n, tops supplies up to intTable[12] at intTable[34] gold
                    // each. If the stock is already full or the gold can't pay for the shortfall,
                    // panel btn is confirmed and the state refreshed instead. For example, a
                    // supplyCount of 3 gives a shortfall of intTable[12] minus 3 units to buy.
                    if(GameState.screenId == n) {
                        if(GameData.supplyCount >= intTable[12] || 
								owner.gold < intTable[34] * (intTable[12] - GameData.supplyCount)) {
                            GameData.openPanel(btn, intTable[0], intTable[0]);
                            PacketSender.getInstance().confirmPanel(btn, intTable[0]);
                            GameState.refresh();
                            return;
                        }
						GameData.openPanel(intTable[19], intTable[0], intTable[0]);
                        PacketSender.getInstance().buyItem(intTable[18], intTable[4], 
									intTable[12] - GameData.supplyCount);
                        ClientActions.refreshShop();

                        return;
                    }

                    openScreen(n, intTable[8], intTable[7], intTable[7]);
                    return;
                }

				Actor t = null;
                // Restores energy and spirit when each is below its base value divided by
                // intTable[16]; both checks need energy above zero.
                if(owner.energy < (owner.homeX/intTable[16]) && 
						owner.energy > 0) Recovery.restoreEnergy();
                if(owner.currentSpirit < (owner.baseCost/intTable[16]) && 
						owner.energy > 0) Recovery.restoreSpirit();

                // Only the first entry of nearbyCharacters is targeted; with none, or a null first
                // entry, the state ends with no action.
                if(GameData.nearbyCharacters.size() <= 0 || 
							(t = (Actor) GameData.nearbyCharacters.elementAt(intTable[0])) == null) 
                    break;

                CombatSettings settings = Combat.settings;

                // The target is out of range if either axis distance exceeds the combat settings'
                // range for that axis.
                if((FixedTrig.abs(owner.posX - t.posX) > settings.rangeX 
                            || FixedTrig.abs(owner.posY - t.posY) > settings.rangeY)) {
                    if(owner.inputState.selectedIndex == intTable[16]) {
                        // For selection intTable[16], an unreachable target makes the actor move
                        // to a fixed point and press and release key intTable[7] with pauses in
                        // between, then return so the next call tries again.
                        if(!Actor.isReachable(t)) {
                            Actor.tryMoveTo(intTable[35], intTable[36]);
                            SessionLogger.sleepQuietly(500L);
                            GameCanvas.instance.listener.keyPressed(intTable[7]);
                            SessionLogger.sleepQuietly(250L);
                            GameCanvas.instance.listener.keyReleased(intTable[7]);
                            SessionLogger.sleepQuietly(500L); 
                            return;
                        }

                        // Moves to the target's x, or to GameState.maxX minus intTable[37] when
                        // the target is at or past maxX, and to the target's y.
                        Actor.tryMoveTo((t.posX < GameState.maxX ? 
								t.posX : GameState.maxX - intTable[37]), t.posY);
                    } else {
						Actor.tryMoveTo((t.posX < GameState.maxX ? 
								t.posX : GameState.maxX - intTable[37]), t.posY);
					}
                }

                // Both lists are emptied before the single target is added, so the selection sent
                // holds only t.
                Combat.extraTargets.removeAllElements();
                Combat.targets.removeAllElements();
                Combat.targets.addElement(t);
                PacketSender.getInstance().sendSelection(Combat.extraTargets, Combat.targets, intTable[4]);

                // Throttles attacks: lastActionTime and actionPending change only once
                // actionInterval has passed since the last action.
                long elapsed = System.currentTimeMillis() - settings.lastActionTime;
                if(elapsed >= settings.actionInterval) {
                    settings.lastActionTime = System.currentTimeMillis();
                    settings.actionPending = (intTable[4] != 0);
                }
            }
            return;

        case 14: {
                Item2 u;

                // Once statusTimer reaches intTable[38], the item keyed by slotKeysC for the
                // aiState selection, if found, is sent after showing lostTargetMessage, before the
                // selection branches below.
                if(owner.statusTimer >= intTable[38] && 
                                (u = Settings2.findItem(slotKeysC[owner.aiState.selectedIndex])) != null) {
                    Settings2.showMessage(lostTargetMessage);
                    PacketSender.getInstance().sendIntN(u.id);
                    SessionLogger.sleepQuietly(1000L);
                }

                if(owner.inputState.selectedIndex == 0) {
                    if(GameState.screenId == intTable[39]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[7], 
								makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else {
                        openScreen(intTable[39], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }
                if(owner.inputState.selectedIndex == intTable[4]) {
                    if(GameState.screenId == intTable[39]) {
                        // Needs more than intTable[4] selections. If item intTable[40] is held, it
                        // becomes the pending task and the call returns; otherwise the current
                        // target is handled. With too few selections the script stops. Either way
                        // the openScreen call below still runs.
                        if(Settings2.selectionCount() > intTable[4]) {
                            if(Settings2.hasItem(intTable[40])) {
                                setPendingTask(intTable[40]);
                                return;
                            }
                            handleTarget(GameState.currentTarget);

                        } else {
                            Settings2.showMessage(noSelectionMessage);
                            ScriptRunner.stop();
                        }
                    }

                    openScreen(intTable[39], super.screenOption, intTable[7], intTable[7]);
                    return;
                }
                if(owner.inputState.selectedIndex == intTable[16]) {
                    // Unlike the other branches, this one travels first and sets the pending task
                    // afterwards.
                    if(GameState.screenId == intTable[41]) {
                        travelTo(intTable[38], makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                        setPendingTask(intTable[42]);
                        return;
                    }
                    openScreen(intTable[41], intTable[7], intTable[7], intTable[7]);
                    return;
                }
            }
            break;

        case 15: {
                if(owner.inputState.selectedIndex == 0) {
                    if(GameState.screenId == intTable[43]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[7], 
								makeLocation(Actor.savedMap, Actor.savedX, Actor.savedY));
                    } else 
                        openScreen(intTable[43], intTable[7], intTable[7], intTable[7]);
                    return;
                }

				// Opens screen n with option intTable[8] until it is showing; then panel btn is
				// opened, the step advances and combat state is reset.
				if(GameState.screenId != n) { 
					openScreen(n, intTable[8], intTable[7], intTable[7]);	
					return; 
				}

				GameData.openPanel(
                    btn, 
                    intTable[0],
                    intTable[0]);
                ClientActions.advance();
				Combat.reset();
            }
            return;

        case 16: {
                Item2 u;
                // Same check as state 14 but with threshold intTable[44] and the slotKeysD table.
                if(owner.statusTimer >= intTable[44] && 
					(u = Settings2.findItem(slotKeysD[owner.aiState.selectedIndex])) != null) {
                    Settings2.showMessage(lostTargetMessage);
                    PacketSender.getInstance().sendIntN(u.id);
                    SessionLogger.sleepQuietly(1000L);
                }

                if(owner.inputState.selectedIndex == 0) {
                    if(GameState.screenId == intTable[43]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[7],  
									makeLocation(Actor.savedMap, 
										Actor.savedX, 
										Actor.savedY));
                    } else {
                        openScreen(intTable[43], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }
                if(owner.inputState.selectedIndex == intTable[4]) {
                    if(GameState.screenId == intTable[43]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[14], 
									makeLocation(Actor.savedMap, 
										Actor.savedX, 
										Actor.savedY));
                    } else {
                        openScreen(intTable[43], intTable[7], intTable[7], intTable[7]);
                    }
                    return;
                }
                if(owner.inputState.selectedIndex == intTable[16]) {
                    if(GameState.screenId == intTable[45]) {
                        setPendingTask(intTable[7]);
                        travelTo(intTable[46], 
							makeLocation(Actor.savedMap, 
								Actor.savedX, 
								Actor.savedY));
                    } else {
                        openScreen(intTable[45], intTable[7], intTable[7], intTable[7]);
                    }
                }
            }
            break;
        }
    }

    @Override
    public boolean shouldWait(Actor owner)
    {if(opaqueZero!=opaqueZero){int t=opaqueZero;}
        // Returns whether intTable[4] is non-zero for state codes at or above intTable[3], and
        // whether intTable[0] is non-zero for all lower codes.
        if(owner.stateCode >= intTable[3]) return (intTable[4] != 0);
        return intTable[0] != 0;
    }

    @Override
    public String toString()
    {if(opaqueZero!=opaqueZero){int t=opaqueZero;}
        // Modes 1 to 6 have their own labels; 0 and every other value, negative ones included,
        // share labelDefault.
        switch(mode) {
        case 1: 
            return labelOne;
        case 2: 
            return labelTwo;
        case 3: 
            return labelThree;
        case 4: 
            return labelFour;
        case 5: 
            return labelFive;
        case 6:
            return labelSix;

        default:
        case 0: 
            return labelDefault;
        }
    }

    /**
     * Sums stoneValues by level over the inventory items of tier intTable[1] with level at most
     * intTable[2], the same items state 12 collects as materials, so the affordability check and
     * the collecting loop count stones alike. It reads Actor.getInstance2() rather than a
     * passed-in actor.
     */
    private static int sumSmallUnitSize()
    {if(opaqueZero!=opaqueZero){int t=opaqueZero;}
        Item2[] units = Actor.getInstance2().slots;
        int size = intTable[0];

        Item2 u;

        for(int i=intTable[0]; i < units.length; i++) {
            if((u = units[i]) == null) continue;
            if(u.template.tier != intTable[1]) continue;
            if(u.template.level > intTable[2]) continue;

            size += GameData.stoneValues[u.template.level];
        }
        return size;
    }

    private static void initIntTable()
    {
        if(opaqueZero!=opaqueZero){int t=opaqueZero;}
        String data = packedIntData;
        // Leftover characters beyond a multiple of four are ignored.
        int count = data.length() / 4;
        intTable = new int[count];
        for(int i=0; i < count; i++) {
            // Packs four characters big-endian into one int: characters 0x00, 0x01, 0x02, 0x03
            // give 0x00010203, which is 66051. Characters are 16-bit, so a character above 0xFF
            // would overlap the bits of its neighbour.
            intTable[i] = ((data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3));
        }
    }

    private static void initStrings()
    {
        if(opaqueZero!=opaqueZero){int t=opaqueZero;}
        // Each message and label is decoded once and held in a static field for toString and
        // applyAction.
        byte[] noTargetBytes = new byte[]{};
        noTargetMessage = decodeString2(noTargetBytes);
        byte[] lostTargetBytes = new byte[]{};
        lostTargetMessage = decodeString2(lostTargetBytes);
        byte[] noSelectionBytes = new byte[]{};
        noSelectionMessage = decodeString2(noSelectionBytes);
        byte[] labelOneBytes = new byte[]{};
        labelOne = decodeString2(labelOneBytes);
        byte[] labelTwoBytes = new byte[]{};
        labelTwo = decodeString2(labelTwoBytes);
        byte[] labelThreeBytes = new byte[]{};
        labelThree = decodeString2(labelThreeBytes);
        byte[] labelFourBytes = new byte[]{};
        labelFour = decodeString2(labelFourBytes);
        byte[] labelFiveBytes = new byte[]{};
        labelFive = decodeString2(labelFiveBytes);
        byte[] labelSixBytes = new byte[]{};
        labelSix = decodeString2(labelSixBytes);
        byte[] labelDefaultBytes = new byte[]{};
        labelDefault = decodeString2(labelDefaultBytes);
        byte[] packedData = {
            -104, -20, 57, 41, -32, 98, 89, 124, 120, -98,
            -85, 5, 53, 1, 42, -112, 72, 60, -55, -8,
            -48, 50, 9, 31, 40, -82, 123, -3, 0, 30,
            -39, -110, 123, -115, 94, -122, -3, 5, 36, 57,
            87, -65, 72, -21, -107, -31, -54, 36, -24, -100,
            -87, -113, 112, -110, -87, -19, -56, 14, -37, 79,
            -91, -79, -70, 99, -40, -84, 121, 126, -96, -94,
            -103, -96, -72, 94, -21, 71, 117, 65, 106, 125,
            -120, -4, 9, 62, -112, 114, 73, 85, 104, 110,
            -69, 86, -121, 17, 90, -109, -122, 12, -39, 9,
            82, 2, 57, 6, -73, -66, 75, -23, -86, 33,
            10, -29, -63, 92, -23, -39, -71, -46, -23, 54,
            70, 96, 27, -71, -27, 125, -6, 51, 24, -29,
            -71, -87, 96, -6, -39, -26, -8, 44, 43, -119,
            -75, -55, -86, 3, -56, -57, 73, 121, 83, -122,
            -119, -106, -89, 107, -123, 89, 69, 81, 89, -29,
            -72, -52, 25, 123, -128, 66, 121, 73, -104, 126,
            -117, 12, 21, 97, 74, -26, -36, 28, 41, 25,
            -88, 18, 41, 118, 7, 57, 91, -7, 37, 126,
            58, -13, 88, 24, -7, -23, 32, 21, 25, 38,
            56, -26, 107, -55, -11, 121, -22, -61, 8, 65,
            -119, -71, 16, -61, -55, -42, -24, 52, 59, -103,
            -123, -46, -38, 19, -8, -16, 89, -119, 64, -17,
            -71, -122, -40, 21, -53, 105, 85, -22, -118, 99,
            -88, -104, 105, 89, -80, 7, 105, -74, -120, -72,
            -101, 57, 101, 43, 122, -77, -104, -71, 57, 41,
            -32, 38, 89, 102, 120, 89, -85, 9, 53, -65,
            42, -125, 72, 85, 27, 39,
        };
        // Must be set here, because initIntTable reads packedIntData straight after this method
        // returns.
        packedIntData = decodeString2(packedData);
    }

    /**
     * Decodes all but the last two bytes and accepts the result only if its checksum matches those
     * two bytes; input shorter than two bytes makes the array size negative and throws
     * NegativeArraySizeException.
     */
    private static String decodeString2(byte[] data)
    {
		if(opaqueZero!=opaqueZero){int t=opaqueZero;}
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] keyBytes = {};
        // Each output byte is the input byte XORed with (i*13)&0xFF and with the key byte at
        // (i*7+3)&0xF, minus the key byte at i&0xF, kept to eight bits; both key indices stay in 0
        // to 15.
        for(int i = 0; i < len; i++) {
            result[i] = (byte)(((((data[i])&0xFF) ^ ((i * 13)&0xFF) ^ ((keyBytes[(i * 7 + 3) & 0xF])&0xFF)) - 
                ((keyBytes[i & 0xF])&0xFF))&0xFF);
        }
        // 16-bit checksum over the decoded bytes, stored in the last two input bytes
        int c = 0;
        // For decoded bytes 1 and 2, c goes from 1 to 1*31+2 = 33, so the trailing bytes must be
        // 0x00 and 0x21.
        for(int i = 0; i < len; i++) {
            c = ((c * 31 + ((result[i])&0xFF))&0xFFFF);
        }
        int expected = (((data[len])&0xFF)<<8) | ((data[len+1])&0xFF);
        // A mismatch, or a failed UTF-8 conversion below, yields an empty string rather than an
        // exception.
        if(c != expected) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

}
