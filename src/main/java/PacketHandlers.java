/*
 * Static handlers that each read one message from a PacketBuffer's DataInput in a fixed field
 * order. Each applies the message to the actor whose number is the leading unsigned byte, found
 * through Actor3.findByNumber, and does nothing more when no actor matches. Several handlers
 * swallow exceptions around trailing fields, so a shorter message still applies what was read
 * before the failure. handleHit and handleDamageNumber show a "-damage" floating text.
 * handleStatusUpdate and handleMove either show damage and play a sound, or attach the actor, then
 * set its state. handleSpawn resets the actor and spawns an effect.
 */
import java.io.IOException;

final class PacketHandlers
{
    /**
     * Recorded in EventLog against the actor when a hit arrives.
     */
    private static String hitEventText;
    private static int opaqueValue;
    private static String encodedTable;
    /**
     * Recorded in EventLog when handleDamageNumber sets an actor's hp.
     */
    private static String damageEventText;
    private static int[] constants;

//    :::::[ String Deobfuscation Constants & Methods ]:::::
    // Decodes the bytes and checks the trailing 16-bit checksum; returns "" on mismatch
    private static String decodeString(byte[] data)

    { if(opaqueValue != opaqueValue){ int value = opaqueValue; };

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; ++index)
        {
            // XOR with the low byte of index*13 and key[(index*7+3)&15], then subtract
            // key[index&15], all modulo 256.
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int position;
        int result = position = 0;

        for (; position < length; ++position)
		{
            result = result * 31 + (decoded[position] & 255) & '\uffff';
		}

        // A mismatch between this and the computed hash yields "".
        int size = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (result != size)
            return "";

        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }

    }

  

    private static void initStrings()
    { 
        if(opaqueValue != opaqueValue){int value = opaqueValue; };
        hitEventText = decodeString(new byte[]{});
        damageEventText = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    // Unpacks four chars of the decoded table into each int
    private static void initConstants()
    { 
        if(opaqueValue != opaqueValue){ int value = opaqueValue; };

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
     * initStrings must run first, because initConstants reads encodedTable.
     */
    static
    {
        initStrings();
        initConstants();
    }


    static void handleHit(PacketBuffer buff) throws IOException 
    {
        if(opaqueValue != opaqueValue){ int value = opaqueValue; };

            Actor3 actor = null;

            try 
            {
	           	// A failed read or lookup leaves actor null, so the handler stops after the null
	           	// check below.
	           	int index = buff.getDataInput().readUnsignedByte();
                actor = Actor3.findByNumber(index);
            } 

            catch (Exception e) {}

            if (actor != null) 
            { 
                // The hit is logged before the action check, so an actor whose action is 0 is
                // still recorded.
                EventLog.record(actor.heightShort, hitEventText); 
            }

            // Returning here leaves the damage, flag and projectile fields unread in the buffer.
            if (actor == null || actor.action == 0 || actor.action == 0) 
            {      
                return;
            }

		actor.resetAnimation();

		try 
		{
                // A failure here is ignored so that HitTracker still registers the actor.
                SessionLogger.countRecentRepeat(actor.heightShort);
            } 

		catch (Throwable e) {}

		HitTracker.register(actor);
		int damage = 0;

		try 
		{
                // Negative amounts are folded back into the positive range
                if ((damage = buff.getDataInput().readInt()) < 0) 
            { 
                    // For example, -5 becomes FixedTrig.abs(-5) plus constants[6].
                    damage = FixedTrig.abs(damage) + constants[6];
            }

            // The flag only picks the last argument of showFloatingText: constants[8] when set,
            // constants[0] otherwise.
            if (buff.getDataInput().readBoolean()) 
		{
                Game.showFloatingText("-" + damage, actor.posX, actor.posY - actor.bodyHeight, constants[1], constants[7], constants[8]);
            } 
		else 
		{
                Game.showFloatingText("-" + damage, actor.posX, actor.posY - actor.bodyHeight, constants[1], constants[7], constants[0]);
            }

		// Arguments are evaluated left to right, so the four shorts are read in stream order as
		// the first, second, fifth and sixth constructor arguments.
		MapObject projectile = new MapObject(buff.getDataInput().readShort(), buff.getDataInput().readShort(), actor.posX, actor.posY, buff.getDataInput().readShort(), buff.getDataInput().readShort());
		Game.mapObjects.addElement(projectile);

            // A projectile landing near the player clears the player's target
            if (FixedTrig.abs(projectile.originY - Actor.getInstance2().posY) < constants[9] && FixedTrig.abs(projectile.originX - Actor.getInstance2().posX) < constants[9]) 
            {
                Actor.getInstance2().targetUnit = null;
            }
            } 

		catch (Exception e) {  }
		return;
    }


    static void handleStatusUpdate(PacketBuffer buff) throws IOException 
    {
        if(opaqueValue != opaqueValue){int value = opaqueValue; };

        Actor3 actor = null;
        int amount = 0;

        try 
        {
            actor = Actor3.findByNumber(buff.getDataInput().readUnsignedByte());
        } 

        catch (Exception e) {}

        if (actor == null) 
        { 
            return; 
        }

	// This read and the next are outside any try, so an IOException goes to the caller with
	// nothing yet changed.
	Actor source = Game.findActor(buff.getDataInput().readInt());

        if (source == null) 
        { 
            return; 
        }

        amount = buff.getDataInput().readInt();
        // With source energy 100 and amount 30, scrollPos becomes 70.
        actor.scrollPos = source.energy - amount;
		source.baseX = amount;

        try 
        {
            // If this optional int can't be read, currentSpirit keeps its old value.
            source.currentSpirit = buff.getDataInput().readInt();
        } 

		catch (Exception e) {}

        // An active actor shows scrollPos as damage on the source and plays a sound; an inactive
        // one is attached to the source.
        if (actor.active3) 
        {
            source.showDamage(actor.scrollPos, constants[1], constants[1] != 0, constants[10]);
            actor.playSound();
        } 

		else 
        {
            actor.attachTo(source);
        }	

        // The state fields come after the optional spirit value in the stream.
        short stateId = buff.getDataInput().readShort();
        byte stateArg = buff.getDataInput().readByte();
        byte stateExtra = buff.getDataInput().readByte();
        actor.setState(stateId, stateArg, stateExtra);
    }


    static void handleSpawn(PacketBuffer buff) throws IOException 
    {
        if(opaqueValue != opaqueValue){int value = opaqueValue; };

        try 
        {
            Actor3 actor = null;
            // An unknown number gives null; the next line then throws into the catch, so nothing
            // changes.
            actor = Actor3.findByNumber(buff.getDataInput().readUnsignedByte());
            actor.group = buff.getDataInput().readByte();
            actor.faction = (short) buff.getDataInput().readByte();
            actor.posX = actor.spawnX;
            actor.posY = actor.spawnY;
            // Puts the actor back at its spawn point with action constants[0]; maxHp is set to the
            // hp just read.
            actor.action = constants[0];
            actor.needsReset = constants[1] != 0;
            actor.hp = buff.getDataInput().readInt();
            actor.maxHp = actor.hp;


            // The effect spawned, and its last argument, depend on whether the animation set's
            // kind is constants[2].
            if (actor.getAnimSet().kind == constants[2]) 
            {
                Effect3.spawnEffectFixed(constants[3], actor.posX, actor.posY, constants[1]);
            } 

            else 
            {
                Effect3.spawnEffectFixed(constants[4], actor.posX, actor.posY, constants[5]);
            }

            ActorDisplay.refresh(actor);
        } 
		
		catch (Exception e) {  }
    }



    static void handleMove(PacketBuffer buff)  throws IOException 
    {
        if(opaqueValue != opaqueValue){ int value = opaqueValue; };

            Actor3 actor = null;

            try 
            {
                actor = Actor3.findByNumber(buff.getDataInput().readUnsignedByte());
            } 

		catch (Exception e) {}
	
            if (actor == null) 
            { 
                return; 
            }

            // amount is read outside a try, so a failure here goes to the caller.
            int amount = buff.getDataInput().readInt();
            int extra = 0;
        try
        {
            extra = buff.getDataInput().readInt();
        }

	catch (Exception e)
        {
            // When the second int is missing, constants[1] is used in its place.
            extra = constants[1];
        }

            if (actor.active3) 
            {
                // Damage is shown on the getInstance2 actor, not on the actor named in the
                // message.
                Actor.getInstance2().showDamage(amount, extra, constants[1] != 0, constants[10]);
                actor.playSound();
            } 

            else 
		{
                // An inactive actor stores both values in scrollPos and tileY and is attached to
                // the getInstance2 actor.
                actor.scrollPos = amount;
                actor.tileY = extra;
                actor.attachTo(Actor.getInstance2());
            }
	
            short stateId = buff.getDataInput().readShort();
            byte stateArg = buff.getDataInput().readByte();
            byte stateExtra = buff.getDataInput().readByte();
            actor.setState(stateId, stateArg, stateExtra);
    }

	static void handleDamageNumber(PacketBuffer buff) throws IOException 
    {
        if(opaqueValue != opaqueValue){ int value = opaqueValue; };

        Actor3 actor = null;
        int damage = 0;

        try 
        {
            actor = Actor3.findByNumber(buff.getDataInput().readUnsignedByte());
        } 
	
        catch (Exception e) {}

        if (actor == null) 
        { 
            return; 
        }

        // Stream order: actor number, hp, damage, flag, then the optional faction and maxHp.
        actor.hp = buff.getDataInput().readInt();
        EventLog.record(actor.heightShort, damageEventText);
        ActionQueue.tryAction(actor.heightShort);

        // Negative amounts are folded back into the positive range
        if ((damage = buff.getDataInput().readInt()) < 0) 
        { 
            damage = FixedTrig.abs(damage) + constants[6];
        }

        // Read before the optional block, so a missing faction or maxHp does not lose the flag.
        boolean highlighted = buff.getDataInput().readBoolean();

        try 
        {
            // If faction can't be read, maxHp keeps its old value and the refresh is skipped, but
            // the floating text below is still shown.
            actor.faction = (short) buff.getDataInput().readByte();
            actor.maxHp = buff.getDataInput().readInt();
            ActorDisplay.refresh(actor);
        } 
		catch (Exception e) 
		{ 

		}

        if (highlighted) 
		{
            Game.showFloatingText("-" + damage, actor.posX, actor.posY - actor.bodyHeight, constants[1], constants[7], constants[8]);
        } 
	
        else 
		{
            Game.showFloatingText("-" + damage, actor.posX, actor.posY - actor.bodyHeight, constants[1], constants[7], constants[0]);
        }
    }
}
