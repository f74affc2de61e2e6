/*
 * Part of the backend stand-in (not part of the app): the request fields that the stand-in reads,
 * by the tags that the app's request classes send.
 */
package backend;

import com.fenneza.lib.serial.SerialField;

import java.util.ArrayList;

public final class Fields {
	@SerialField(tag = 100)
	public String sessionId;
	@SerialField(tag = 101)
	public String key;
	@SerialField(tag = 102)
	public String token;
	@SerialField(tag = 200)
	public int type;
	@SerialField(tag = 201)
	public String value;
	@SerialField(tag = 301)
	public int action;
	@SerialField(tag = 3000)
	public String extra;
	@SerialField(tag = 2002)
	public String cityName;
	@SerialField(tag = 112000)
	public String deviceToken;
	@SerialField(tag = 116102)
	public String content;
	@SerialField(tag = 25002)
	public byte mode;
	@SerialField(tag = 25100)
	public ArrayList<Bet> ranges;

	/** A bet of a game request: the symbol and its coins. */
	public static final class Bet {
		@SerialField(tag = 25101)
		public int start;
		@SerialField(tag = 25102)
		public int end;
	}
}
