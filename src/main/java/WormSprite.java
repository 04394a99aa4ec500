/*
 * Builds and draws branching jagged line paths from a head position out to a list of target
 * points. buildSegments sorts or walks the points, then fills one node list per point with
 * jittered steps toward it and random side branches. Each node's zByte names the node in its own
 * list that it links to. update throttles itself by frame, resets the point flags and rebuilds the
 * paths from the shared points, head and looped fields. handleInput draws every link, and
 * spawnWorm filters the points around a spawn position before the first build.
 */
import java.io.UnsupportedEncodingException;

public final class WormSprite extends Scene
{

	/**
	 * One node list per target point, built by buildSegments; handleInput draws each node to the
	 * node its zByte indexes in the same list.
	 */
	private SyncVector[] segments;
	private Vector3Data head;
	/**
	 * Target points shared with the caller's vector; buildSegments sorts it in place and
	 * overwrites each point's zByte and flagShort.
	 */
	private SyncVector points;
	private boolean looped;
	private boolean doubleSided;
	private int lifeTicks;
	private int paintCount;
	private int paintLimit;

	/**
	 * Line colours: entry constantTable[1] for every link, entry constantTable[3] for flagged
	 * links, which spawnWorm overrides.
	 */
	private int[] paintIds;
	private int phase;
	/**
	 * Hundredths of a second, from currentTimeMillis divided by 10, of the last head rotation in
	 * update.
	 */
	private long lastResetTime;
	private static int[] constantTable;

	/**
	 * initStatics must run first, because initConstants reads the encodedData it sets.
	 */
	static
	{
		initStatics();
		initConstants();

	}

	public WormSprite()
	{
		paintIds = new int[constantTable[0]];
		paintIds[constantTable[1]] = constantTable[2];
		paintIds[constantTable[3]] = constantTable[4];
		points = new SyncVector();
		lastResetTime = 0;
		looped = (constantTable[1] != 0);
		doubleSided = (constantTable[3] != 0);
		lifeTicks = constantTable[1];
		phase = constantTable[1];
		paintCount = constantTable[1];
		paintLimit = constantTable[5];
	}

	private static void initStatics()
	{
		final byte[] encoded26 = new byte[] {};
		encodedData = decodeString( encoded26 );
	}

	private static String encodedData;

	private void buildSegments( SyncVector pointList, Vector3Data newHead, boolean shouldLoop )
	{

		// An empty list returns at once and keeps the previous segments, head and points.
		if( pointList.size() == 0 )
		{
			return;
		}
		looped = (shouldLoop);
		// Unlooped paths sort the caller's list ascending by positionX in place, swapping whenever
		// a later point lies further left.
		if( !looped )
		{
			final SyncVector list = pointList;
			final int size = list.size();
			int outer = constantTable[1];
			while( outer < size - constantTable[3] )
			{
				Vector3Data p = (Vector3Data)list.elementAt( outer );
				int inner = outer + constantTable[3];
				while( inner < size )
				{
					final Vector3Data q = (Vector3Data)list.elementAt( inner );
					if( p.positionX > q.positionX )
					{
						list.setElementAt( p, inner );
						list.setElementAt( q, outer );
						p = q;
					}
					inner += 1;
				}
				outer += 1;
			}
		}
		points = pointList;
		head = newHead;
		segments = new SyncVector[pointList.size()];
		int s = constantTable[1];
		while( s < segments.length )
		{
			segments[s] = new SyncVector();
			s += 1;
		}
		// The head is always node zero of segment constantTable[1] and gets the constantTable[8]
		// link value.
		newHead.zByte = (byte)constantTable[8];
		segments[constantTable[1]].addElement( newHead );
		int seg = constantTable[8];
		int k = constantTable[1];
		while( k < pointList.size() )
		{
			int baseX;
			int baseY;

			baseX = newHead.positionX;
			baseY = newHead.positionY;
			// In looped mode seg steps by one per pass, so each walk starts at the point before
			// its target and the first starts at the head, chaining the points in list order.
			if( looped )
			{
				if( seg != constantTable[8] )
				{
					final Vector3Data c = (Vector3Data)pointList.elementAt( seg );
					baseX = c.positionX;
					baseY = c.positionY;
				}
			}
			if( looped )
			{
				++seg;
			}
			else
			{
				// Unlooped mode picks targets in random order among points whose flagShort still
				// equals constantTable[8].
				int chosen;
				final SyncVector list = pointList;
				int ix;
				int count;

				count = constantTable[1];
				ix = constantTable[1];
				while( ix < list.size() )
				{
					final Vector3Data c2 = (Vector3Data)list.elementAt( ix );
					if( c2.flagShort == constantTable[8] )
					{
						++count;
					}
					ix += 1;
				}
				if( count != 0 )
				{
					// pick one of the still unused points at random and mark it used
					final int target = FixedTrig.randomBelow( count );
					// Example: with three unused points and randomBelow returning 2, hits reaches
					// 2 at the third unused point in list order, which is chosen and cleared.
					int hits = constantTable[1];
					ix = constantTable[1];
					for( ;; )
					{
						if( ix >= list.size() )
						{
							chosen = constantTable[8];
							break;
						}
						final Vector3Data c2 = (Vector3Data)list.elementAt( ix );
						if( c2.flagShort == constantTable[8] )
						{
							if( target == hits )
							{
								c2.flagShort = (short)constantTable[1];
								chosen = ix;
								break;
							}
							++hits;
						}
						++ix;
					}
				}
				else
				{
					chosen = constantTable[8];
				}
				seg = chosen;
			}
			// New walk nodes get third constructor arguments counting up from the segment's last
			// index.
			int idx = segments[seg].size() - constantTable[3];
			final Vector3Data target = (Vector3Data)pointList.elementAt( seg );
			final int dx = target.positionX - baseX;
			final int dy = target.positionY - baseY;
			// The y difference is negated, so dy is measured upward before taking the heading in
			// degrees.
			final int OCT = FixedTrig.atan2Degrees( dx, -dy );
			final int radius = constantTable[10] + FixedTrig.randomBelow( constantTable[9] );
			int step = constantTable[1];
			// walk towards the target in jittered steps until it is reached
			for( ;; )
			{
				final int jitter;
				int angle;
				final int scaledRadius;
				final int px;
				final int py;

				// Step zero has no jitter and a zero radius, so the first node always sits exactly
				// at the base.
				jitter = (step == 0) ? constantTable[1]
						: FixedTrig.randomBelow( constantTable[10] ) - constantTable[11];
				angle = OCT + jitter;
				angle = FixedTrig.normalizeAngle( angle );
				// Offsets are measured from the base, not from the previous node, so nodes lie at
				// radius, 2·radius and so on along rays scattered around the heading.
				scaledRadius = radius * step;
				px = (scaledRadius * FixedTrig.cos( angle )) >> constantTable[10];
				py = (-(scaledRadius * FixedTrig.sin( angle ))) >> constantTable[10];
				final Vector3Data node = new Vector3Data( baseX + px, baseY + py, idx++ );
				segments[seg].addElement( node );
				// The walk ends once a node is at least as far from the base as the target, less
				// constantTable[12].
				if( FixedTrig.distance( baseX, baseY, baseX + px, baseY + py ) >= FixedTrig.distance( baseX, baseY,
						target.positionX, target.positionY ) - constantTable[12] )
				{
					break;
				}
				++step;
			}
			++k;
		}
		s = constantTable[1];
		while( s < segments.length )
		{
			// count is read before the tail is added, so branches hang only off the walk nodes.
			final int count = segments[s].size();
			final Vector3Data end = (Vector3Data)points.elementAt( s );
			// Each point links to its segment's last walk node and becomes a flagged tail node at
			// the point's position.
			end.zByte = (byte)(segments[s].size() - constantTable[3]);
			end.flagShort = (short)constantTable[8];
			final Vector3Data tail = new Vector3Data( end.positionX, end.positionY, end.zByte );
			tail.flagShort = (short)constantTable[8];
			segments[s].addElement( tail );
			int m = constantTable[3];
			while( m < count )
			{
				final Vector3Data base = (Vector3Data)segments[s].elementAt( m );
				// Each walk node from index constantTable[3] gets a random number of short side
				// branches linked back to it; their cleared flag keeps them to the first colour.
				final int rounds = FixedTrig.randomBelow( constantTable[0] );
				int n = constantTable[1];
				while( n < rounds )
				{
					int heading;
					int len;
					final int px;
					final int py;

					heading = constantTable[13] + FixedTrig.randomBelow( constantTable[13] );
					len = constantTable[11] + FixedTrig.randomBelow( constantTable[10] );
					px = (len * FixedTrig.cos( FixedTrig.normalizeAngle( heading ) )) >> constantTable[10];
					py = (-(len * FixedTrig.sin( FixedTrig.normalizeAngle( heading ) ))) >> constantTable[10];
					final Vector3Data extra = new Vector3Data( base.positionX + px, base.positionY + py, m );
					extra.flagShort = (short)constantTable[1];
					segments[s].addElement( extra );
					++n;
				}
				++m;
			}
			++s;
		}
	}

	@Override
	public final void update()
	{
		// Without a head the sprite registers itself in menuState and does nothing more.
		if( head == null )
		{
			menuState.addElement( this );
			return;
		}
		try
		{
			// Rebuilds run only on frames where frameCounter modulo constantTable[0] equals
			// constantTable[3].
			if( GameScreen3.frameCounter % constantTable[0] != constantTable[3] )
			{
	
				return;
			}
	
			// Resetting every flag marks all points unused again, so the random selection can pick
			// any of them.
			head.zByte = (byte)constantTable[8];
			head.flagShort = (short)constantTable[8];
			for( int i = constantTable[1]; i < points.size(); i++ )
			{
				final Vector3Data p = (Vector3Data)points.elementAt( i );
				p.flagShort = (short)constantTable[8];
				p.zByte = (byte)constantTable[8];
			}
			// In looped double-sided mode the head moves to the first point, which leaves the
			// list, at most once per 30 hundredths of a second.
			if( looped && doubleSided && points.size() > constantTable[3]
					&& System.currentTimeMillis() / 10 - lastResetTime > 30 )
			{
				lastResetTime = System.currentTimeMillis() / 10;
				head = (Vector3Data)points.elementAt( constantTable[1] );
				points.removeElementAt( constantTable[1] );
			}
			buildSegments( points, head, looped );
			// Past constantTable[14] rebuilds the sprite leaves sharedState and its draw limit is
			// reset.
			if( lifeTicks > constantTable[14] )
			{
				paintLimit = constantTable[5];
				sharedState.removeElement( this );
			}
			lifeTicks += constantTable[3];
		}
		catch( final Exception e )
		{
		}
	}

	@Override
	public final void handleInput( final ScaledGraphics g )
	{
		// handleInput draws rather than reading input: each call restarts the link count and
		// advances phase cyclically.
		paintCount = constantTable[1];
		phase += constantTable[3];
		if( phase >= constantTable[15] )
		{
			phase = constantTable[1];
		}
		if( segments == null )
		{
			return;
		}
		for( int i = constantTable[1]; i < segments.length; i++ )
		{
			for( int j = constantTable[1]; j < segments[i].size(); j++ )
			{
				final Vector3Data p = (Vector3Data)segments[i].elementAt( j );
				// Links whose index falls outside the segment are skipped.
				if( p.zByte < 0 || p.zByte >= segments[i].size() )
				{
					continue;
				}
				final Vector3Data q = (Vector3Data)segments[i].elementAt( p.zByte );
				if( GameScreen3.isInsideView( p.positionX, p.positionY ) && GameScreen3.isInsideView( q.positionX, q.positionY ) )
				{
					g.setColor( paintIds[constantTable[1]] );
					g.drawLine( p.positionX, p.positionY, q.positionX, q.positionY );
					// Flagged links get a second line one unit left, and in looped double-sided
					// mode a third one unit right.
					if( p.flagShort == constantTable[8] )
					{
						g.setColor( paintIds[constantTable[3]] );
						g.drawLine( p.positionX - constantTable[3], p.positionY, q.positionX - constantTable[3],
								q.positionY );
						if( looped && doubleSided )
						{
							g.drawLine( p.positionX + constantTable[3], p.positionY, q.positionX + constantTable[3],
									q.positionY );
						}
					}
				}
				// In looped double-sided mode drawing stops after paintLimit nodes and the limit
				// grows by constantTable[5], so each call reveals more of the path.
				if( looped && doubleSided )
				{
					paintCount += constantTable[3];
					if( paintCount >= paintLimit )
					{
						paintLimit += constantTable[5];
						return;
					}
				}
			}
			// The early return above skips this, so only segments drawn completely advance their
			// point's xByte counter.
			final Vector3Data anchor = (Vector3Data)points.elementAt( i );
			anchor.xByte += constantTable[3];
			if( anchor.xByte >= constantTable[15] )
			{
				anchor.xByte = (byte)constantTable[1];
			}
		}
	}

	private static String decodeString( byte[] bs )
	{
		final byte[] key = new byte[] {};
		// the last two bytes hold a checksum of the decoded text
		final int A = bs.length - 2;
		final byte[] out = new byte[A];
		for( int i = 0; i < A; i++ )
		{
			// Each byte is XORed with i·13 and one key byte, then another key byte is subtracted.
			out[i] = (byte)(((bs[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
		}
		// Rolling checksum modulo 65536: decoded bytes 1 and 2 give 1, then 33, so the trailing
		// bytes must be 0 and 33.
		int cs = 0;
		for( int i = 0; i < A; i++ )
			cs = (cs * 31 + (out[i] & 255)) & 65535;
		final int stored = ((bs[A] & 255) << 8) | (bs[A + 1] & 255);
		if( cs != stored )
			return "";
		try
		{
			return new String( out, 0, A, "UTF-8" );
		}
		catch( final UnsupportedEncodingException e )
		{
			return "";
		}
	}

	private static void initConstants()
	{
		final String s = encodedData;
		// Each group of four chars packs into one int, first char highest; chars 0, 0, 1, 2 give
		// 258, and trailing chars short of four are dropped.
		final int n = s.length() / 4;
		constantTable = new int[n];
		for( int i = 0; i < n; i++ )
		{
			constantTable[i] = (s.charAt( i * 4 ) << 24) | (s.charAt( i * 4 + 1 ) << 16)
					| (s.charAt( i * 4 + 2 ) << 8) | s.charAt( i * 4 + 3 );
		}
	}

	public static void spawnWorm(
			SyncVector pointList,
			Vector3Data spawnPosition,
			boolean reset,
			int paintId )
	{

		WormSprite worm = new WormSprite();
		worm.paintIds[constantTable[3]] = paintId;
		Vector3Data p;
		for( int i = constantTable[1]; i < pointList.size(); i++ )
		{
			p = (Vector3Data)pointList.elementAt( i );
			if( p == null )
			{
				continue;
			}
			// Points at least constantTable[6] away in x or constantTable[7] away in y are removed
			// from the caller's list; null entries stay.
			if( FixedTrig.abs( p.positionX - spawnPosition.positionX ) >= constantTable[6]
					|| FixedTrig.abs( p.positionY - spawnPosition.positionY ) >= constantTable[7] )
			{
				// Stepping back rechecks the element that shifted into this slot.
				pointList.removeElementAt( i );
				i--;
			}
		}
		// The spawn position becomes the head, and the worm joins sharedState so update rebuilds
		// it.
		worm.buildSegments( pointList, spawnPosition, constantTable[3] != 0 );
		sharedState.addElement( worm );
	}
}
