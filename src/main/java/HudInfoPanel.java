/**
 * Draws extra HUD text lines with BitmapFont onto a ScaledGraphics starting below a given y, and
 * returns the y of the last line drawn. drawInfo first counts living entities in Game.actors for
 * three factions into one line. Then, when the actor from Actor.getInstance2 has a companion, it
 * adds three lines: the summed priority of slot items with one item id, the companion's energy and
 * homeX, and the time left on its first effect of type 0. The static block decodes the labels and
 * encodedTable first, because initConstants unpacks the int table from that string. Each drawn
 * line moves y down by 12.
 */
final class HudInfoPanel
{
    private static String labelPosition;
    private static String labelPlayers;
    private static String labelTime;
    private static String encodedTable;
    private static int[] constants;
    /**
     * Placed between the three faction counts on the first line.
     */
    private static String separator;
    private static int opaqueValue;
    private static String labelAttack;

    static
    {
        initStrings();
        initConstants();
    }

    // Unpacks four chars of the decoded table into each int
    private static void initConstants()
    {
        if (opaqueValue != opaqueValue)
        {
            int value = opaqueValue;
        }

        String table = encodedTable;
        int size = table.length() / 4;
        constants = new int[size];

        for (int index = 0; index < size; ++index)
        {
            constants[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8
                    | table.charAt(index * 4 + 3);
        }
    }

    /**
     * Returns null instead of throwing when the index is past the end or the element is not an
     * Actor3, so the counting loop just skips it.
     */
    private static Actor3 getEntityAt(SyncVector list, int index)
    {
        if (opaqueValue != opaqueValue)
        {
            int value = opaqueValue;
        }

        try
        {
            return (Actor3) list.elementAt(index);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    private static void initStrings()
    {
        if (opaqueValue != opaqueValue)
        {
            int value = opaqueValue;
        }

        labelPlayers = decodeString(new byte[] {});
        separator = decodeString(new byte[] {});
        labelAttack = decodeString(new byte[] {});
        labelPosition = decodeString(new byte[] {});
        labelTime = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }

    public static int drawInfo(ScaledGraphics g, int x, int y)
    {
        if (opaqueValue != opaqueValue)
        {
            int value = opaqueValue;
        }

        // Counters for faction 0, faction constants[1] and faction constants[2]; despite its name,
        // total holds only the second of these.
        int player = constants[0];
        int total = constants[0];
        int others = constants[0];
        SyncVector entities = Game.actors;

        // With nothing to draw on or count, y comes back unchanged and no line is drawn.
        if (g == null || entities == null)
        {
            return y;
        }

        // Count living entities per faction
        for (int index = constants[0]; index < entities.size(); ++index)
        {
            Actor3 entity = getEntityAt(entities, index);

            // An entity counts when it has hp left and its action is neither 0 nor constants[1];
            // factions outside the three tested are ignored.
            if (entity != null && entity.hp > 0 && entity.action != 0 && entity.action != constants[1])
            {
                if (entity.faction == 0)
                {
                    ++player;
                }
                else if (entity.faction == constants[1])
                {
                    ++total;
                }
                else if (entity.faction == constants[2])
                {
                    ++others;
                }
            }
        }

        // With counts 3, 5 and 2 the line reads labelPlayers, then 3, separator, 5, separator, 2.
        StringBuffer namesBuffer = new StringBuffer(labelPlayers);
        namesBuffer.append(player).append(separator);
        namesBuffer.append(total).append(separator);
        namesBuffer.append(others);

        // y is advanced before each draw, so the returned value is the y of the last line drawn.
        y += 12;
        BitmapFont.fontRegular.drawStringShadow(g, namesBuffer.toString(), x, y, constants[0], BitmapFont.fontShadow);

        Actor linked = null;

        Actor self = Actor.getInstance2();
		// The three detail lines below appear only when that actor exists and has a companion.
		linked = (self == null) ? null : self.companion;

        if (linked != null)
        {
            int attackTotal = constants[0];

            if (self.slots != null)
            {
                for (int i = constants[0]; i < self.slots.length; ++i)
                {
                    Item2 stack = self.slots[i];

                    // Null slots and templates are skipped; priority is summed over every slot
                    // whose item id is constants[3].
                    if (stack != null && stack.template != null && stack.template.itemId == constants[3])
                    {
                        attackTotal += stack.priority;
                    }
                }
            }

            int duration = constants[0];
            // Seconds since the epoch, truncated to int, on the same scale as the effect start
            // times.
            int timeNow = (int) (System.currentTimeMillis() / 1000L);

            if (linked.stats != null)
            {
                for (int i = constants[0]; i < linked.stats.size(); ++i)
                {
                    Effect eff = (Effect) linked.stats.elementAt(i);

                    if (eff != null && eff.template != null && eff.template.type == 0)
                    {
                        // Small values are turned into an absolute start time
                        if (eff.power < constants[4])
                        {
                            // This rewrites the shared Effect, so later calls see an absolute
                            // start and skip the conversion. For power 30 and timeNow 1000, power
                            // becomes 970, and a duration of 60 then leaves 60 - 30 = 30 seconds.
                            eff.power = timeNow - eff.power;
                        }

                        duration = eff.duration - (timeNow - eff.power);

                        if (duration < 0)
                        {
                            // An expired effect shows zero rather than a negative time.
                            duration = constants[0];
                        }

                        // Only the first type-0 effect is used; without one, duration stays at
                        // constants[0].
                        break;
                    }
                }
            }

            y += 12;
            BitmapFont.fontRegular.drawString(g, labelAttack.concat(String.valueOf(attackTotal)), x, y, constants[0]);
            y += 12;
            // Shows the companion's energy and homeX joined by a slash.
            BitmapFont.fontRegular.drawString(g, new StringBuilder(labelPosition).append(linked.energy).append("/").append(linked.homeX).toString(), x,
                    y, constants[0]);
            y += 12;
            BitmapFont.fontRegular.drawString(g, new StringBuilder(labelTime).append(GameUtils.formatTime(duration)).toString(), x, y, constants[0]);
        }

        return y;
    }

    // Decodes the bytes and checks the trailing 16-bit checksum; returns "" on mismatch
    private static String decodeString(byte[] data)

    {
        if (opaqueValue != opaqueValue)
        {
            int value = opaqueValue;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte key[] = {};

        int index;
		// Both counters start at zero; the second loop restarts index from checksum, which is
		// still zero at that point.
		int checksum = index = 0;

        for (; index < length; ++index)
        {
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        for (index = checksum; index < length; ++index)
        {
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        // Expected checksum read from the two trailing bytes, high byte first.
        int size = (data[length] & 255) << 8 | data[length + 1] & 255;

        if (checksum != size)
        {
            return "";
        }

        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
