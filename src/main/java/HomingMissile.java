/**
 * Moves a missile in two phases driven by update. In the launch arc, velocity is stepped each tick
 * under a fixed vertical change and a horizontal nudge toward a band. In the homing phase, the
 * velocity is re-aimed every tick at the actor held at index constants[5] of Game.actors, with a
 * growing magnitude. The static block runs initStrings before initConstants, because the int table
 * is unpacked from the string that initStrings decodes; frameLimits is then sized and filled from
 * that table. Position, velocity, target and angle belong to each instance, while constants and
 * frameLimits are shared. The missile removes itself from Game.missiles once inside the target's
 * box.
 */
public final class HomingMissile
{
	/**
	 * Only the entry at constants[5] is read, as the wrap point of the homing frame counter.
	 */
	private static int[] frameLimits;
	private static String encodedTable;
	private static int[] constants;
	/**
	 * During the launch arc this keeps whatever it held; the homing phase refreshes it from the
	 * target actor each tick.
	 */
	private int targetX;
	private int targetY;
	private static int opaqueValue;

    private int positionX;
    private int positionY;
    private int velocityX;
    private int velocityY;
    private int frame;
    private int state;
    /**
     * Passed with the bearing to cosMultiply and sinMultiply, so it sizes the velocity rather than
     * pointing it; it rises by constants[3] per homing tick.
     */
    private int angle;



    static
    {
	initStrings();
	initConstants();

        frameLimits = new int[constants[7]];
        frameLimits[constants[5]] = constants[0];
        frameLimits[constants[3]] = constants[3];
        frameLimits[constants[1]] = constants[0];
    }

	public final void update()
    {
	if(opaqueValue != opaqueValue)
	    { int value = opaqueValue; };

        // Launch arc before the missile starts homing
        if (this.state > 0 && this.state < constants[0])
        {
            this.positionX += this.velocityX;
            this.positionY += this.velocityY;
            // velocityY changes by constants[1] every launch tick, which gives the arc its curve.
            this.velocityY += constants[1];

            // velocityX is stepped by constants[3] toward the band from constants[2] to
            // constants[1], one step per tick rather than being clamped.
            if (this.velocityX < constants[2])
            {
                this.velocityX += constants[3];
            }

            if (this.velocityX > constants[1])
            {
                this.velocityX -= constants[3];
            }

            // The arc ends only on exact equality, so velocityY must reach constants[4] in whole
            // constants[1] steps from its launch value.
            if (this.velocityY == constants[4]) 
            {
                // A state of constants[0] fails the state < constants[0] test, so the next tick
                // takes the homing branch.
                this.state = (this.state == constants[1]) ? constants[5] : constants[0];
                this.angle = constants[6];
                // The bearing from atan2Degrees of the offset to the target splits the magnitude
                // into x and y parts.
                this.velocityX = FixedTrig.cosMultiply(FixedTrig.atan2Degrees(targetX - positionX, targetY - positionY), this.angle);
                this.velocityY = FixedTrig.sinMultiply(FixedTrig.atan2Degrees(targetX - positionX, targetY - positionY), this.angle);
            }
        }
        // Homing phase: steer toward the first player and vanish on contact
        else
        {
            Actor target = (Actor) Game.actors.elementAt(constants[5]);
            this.targetX = target.posX;
            // Aims at the target position raised by footOffsetY, the same point the hit box below
            // is centred on.
            this.targetY = target.posY - target.footOffsetY;
            this.positionX += this.velocityX;
            this.positionY += this.velocityY;
            this.angle += constants[3];
            this.velocityX = FixedTrig.cosMultiply(FixedTrig.atan2Degrees(targetX - positionX, targetY - positionY), this.angle);
            this.velocityY = FixedTrig.sinMultiply(FixedTrig.atan2Degrees(targetX - positionX, targetY - positionY), this.angle);

            // frame resets only on equality, so it must start below frameLimits[constants[5]] to
            // wrap.
            this.frame += constants[3];
            if (this.frame == frameLimits[constants[5]]) 
	    {
                this.frame = constants[5];
            }

            // The comparisons are strict, so a missile exactly on the box edge (bodyOffsetX
            // across, footOffsetY up or down from the aim point) is not a hit.
            if (this.positionX < this.targetX + target.bodyOffsetX && this.positionX > this.targetX - target.bodyOffsetX && this.positionY < this.targetY + target.footOffsetY && this.positionY > this.targetY - target.footOffsetY) 
	    {
                Game.missiles.removeElement(this);
            }
        }
    }


//    :::::[ String Deobfuscation Constants and Subroutine ] :::::
    private static void initStrings() { if (opaqueValue != opaqueValue) { int value = opaqueValue; };encodedTable = decodeString(new byte[] {}); }

    // Unpacks four chars of the decoded table into each int
    private static void initConstants()
    {
	if (opaqueValue != opaqueValue) { int value = opaqueValue; };

        String table = encodedTable;
        int count = table.length() / 4;
        constants = new int[count];

	for(int index = 0; index < count; ++index)
	{
            // Chars are packed first-highest; chars 0, 0, 1, 2 give 258. A char above 255 would
            // overlap its neighbour's bits.
            constants[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16
                    | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
	};
    }

    // Decodes the bytes and checks the trailing 16-bit checksum; returns "" on mismatch
    private static String decodeString(byte[] data)
    {
	if (opaqueValue != opaqueValue) { int value = opaqueValue; };

        // The last two bytes hold the expected checksum, high byte first, so data needs at least
        // two bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; ++index)
        {
            // Each byte is XORed with the low byte of index*13 and one key byte, then another key
            // byte is subtracted modulo 256; both key indexes are masked to 0..15.
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int index = 0; index < length; ++index)
        {
            // A base-31 rolling hash kept to 16 bits; decoded bytes 1 and 2 give 1*31+2 = 33.
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255))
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
