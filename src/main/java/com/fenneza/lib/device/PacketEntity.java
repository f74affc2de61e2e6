/*
 * Builds an HTTP request body in a growable byte array: each write appends at the current length,
 * tagged writes emit a record of a four-byte tag, a four-byte length and the value, and writeTo
 * streams exactly the bytes written. reset rewinds the length so the buffer is reused without
 * clearing, and toByteArray returns a copy trimmed to the written bytes.
 */
package com.fenneza.lib.device;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.BasicHttpEntity;

/**
 * 实现方案:
 * 实现了字节的反转
 * */
public final class PacketEntity extends BasicHttpEntity {

	/**
	 * Static, so shared by every instance; it starts true and the public constructor passes its
	 * current value back, so the big-endian branches are the ones taken.
	 */
	private static boolean bigEndian = true;
	private int capacity;
	private byte[] buffer;
	/**
	 * Count of bytes written and the offset of the next write; ensureCapacity keeps it at most
	 * capacity.
	 */
	private int length;
	private int reserved = 0;

	public PacketEntity() {
		this(bigEndian);
	}

	private PacketEntity(boolean bigEndian) {
		PacketEntity.bigEndian = bigEndian;
		this.capacity = 2048;
		this.length = 0;
		this.buffer = new byte[this.capacity];
		this.setChunked(false);
	}

	private final static void putIntBigEndian(final byte[] v, int offset, int value) {
		v[offset] = (byte) (value >> 24);
		v[offset + 1] = (byte) (value >> 16);
		v[offset + 2] = (byte) (value >> 8);
		v[offset + 3] = (byte) (value >> 0);
	}

	private void ensureCapacity(int extra) {
		// Adds the requested size plus 128 to the current capacity and copies only the written
		// part: capacity 2048 with length 2040 and extra 12 becomes 2188.
		if (this.length + extra > this.capacity) {
			this.capacity = this.capacity + extra + 128;
			byte[] grown = new byte[this.capacity];
			System.arraycopy(this.buffer, 0, grown, 0, this.length);
			this.buffer = grown;
		}
	}

	/**
	 * 放置字节
	 * */
	private final static void putIntLittleEndian(final byte[] array, int start, int val) {
		array[start] = (byte) (val >> 0);
		array[start + 1] = (byte) (val >> 8);
		array[start + 2] = (byte) (val >> 16);
		array[start + 3] = (byte) (val >> 24);
	}

	/**
	 * The plain write methods grow the buffer as needed, like the tagged ones.
	 */
	public final void writeByte(byte value) {
		this.ensureCapacity(1);
		this.buffer[this.length] = value;
		++this.length;
	}

	public final void writeChar(char value) {
		ensureCapacity(2);
		if (bigEndian) {
			this.buffer[this.length++] = (byte) (value >> 8);
			this.buffer[this.length++] = (byte) (value >> 0);
		} else {
			this.buffer[this.length++] = (byte) (value >> 0);
			this.buffer[this.length++] = (byte) (value >> 8);
		}

	}

	public final void writeInt(int value) {
		ensureCapacity(4);
		if (bigEndian) {
			putIntBigEndian(this.buffer, this.length, value);
		} else {
			putIntLittleEndian(this.buffer, this.length, value);
		}

		this.length += 4;
	}

	public final void writeTaggedByte(int tag, byte value) {
		// Reserving all 9 bytes up front keeps the direct store of the value after the two
		// writeInt calls in bounds; the record is tag, length 1, value.
		this.ensureCapacity(9);
		this.writeInt(tag);
		this.writeInt(1);
		this.buffer[this.length] = value;
		++this.length;
	}

	public final void writeTaggedChar(int tag, char value) {
		ensureCapacity(10);
		writeInt(tag);
		putIntBigEndian(buffer, length, 2);
		length += 4;
		writeChar(value);
	}

	public final void writeTaggedInt(int tag, int value) {
		// A 12-byte record of tag, the length 4, then the value, with the last two fields stored
		// directly into the space reserved above.
		this.ensureCapacity(12);
		this.writeInt(tag);
		if (bigEndian) {
			putIntBigEndian(buffer, length, 4);
			length += 4;
			putIntBigEndian(buffer, length, value);
			length += 4;
		} else {
			putIntLittleEndian(buffer, length, 4);
			length += 4;
			putIntLittleEndian(buffer, length, value);
			length += 4;
		}

	}

	public final void writeTaggedLong(int tag, long value) {
		ensureCapacity(16);
		writeInt(tag);
		putIntBigEndian(buffer, length, 8);
		length += 4;
		writeLong(value);
	}

	public final void writeTaggedBytes(int tag, byte[] array) {
		// A null or empty array writes nothing, not even the tag, so no zero-length record
		// appears.
		if (array != null && array.length != 0) {
			ensureCapacity(8 + array.length);
			writeInt(tag);
			writeInt(array.length);
			System.arraycopy(array, 0, buffer, length, array.length);
			length += array.length;
		}
	}

	public final void writeLong(long value) {
		ensureCapacity(8);
		if (bigEndian) {
			this.buffer[length + 0] = (byte) (value >> 56);
			this.buffer[length + 1] = (byte) (value >> 48);
			this.buffer[length + 2] = (byte) (value >> 40);
			this.buffer[length + 3] = (byte) (value >> 32);
			this.buffer[length + 4] = (byte) (value >> 24);
			this.buffer[length + 5] = (byte) (value >> 16);
			this.buffer[length + 6] = (byte) (value >> 8);
			this.buffer[length + 7] = (byte) (value >> 0);
		} else {
			// Stores the same bytes in reverse order, lowest byte at the current length.
			this.buffer[length + 7] = (byte) (value >> 56);
			this.buffer[length + 6] = (byte) (value >> 48);
			this.buffer[length + 5] = (byte) (value >> 40);
			this.buffer[length + 4] = (byte) (value >> 32);
			this.buffer[length + 3] = (byte) (value >> 24);
			this.buffer[length + 2] = (byte) (value >> 16);
			this.buffer[length + 1] = (byte) (value >> 8);
			this.buffer[length + 0] = (byte) (value >> 0);
		}
		this.length += 8;
	}

	public final void writeBytes(byte[] array) {
		if (array != null && array.length != 0) {
			int count = array.length;
			if (array != null && array.length != 0) {
				this.ensureCapacity(count);
				System.arraycopy(array, 0, this.buffer, this.length, count);
				this.length += count;
			}

		}
	}

	public final byte[] toByteArray() {
		byte[] result = new byte[this.length];
		System.arraycopy(this.buffer, 0, result, 0, this.length);
		return result;
	}

	/**
	 * Old bytes stay in the buffer but are ignored, since every read goes through length.
	 */
	public final void reset() {
		this.length = 0;
		this.reserved = 0;
	}

	@Override
	public final long getContentLength() {
		return this.length;
	}

	/**
	 * 转化为字符串
	 * */
	@Override
	public final String toString() {
		String result;
		try {
			// Decodes only the written bytes as UTF-8; if that charset name were unsupported, the
			// superclass's string is returned instead.
			result = new String(this.buffer, 0, this.length, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = super.toString();
		}

		return result;
	}

	@Override
	public final void writeTo(OutputStream stream) throws IOException {
		if (stream != null) {
			// Sets the content length just before writing so it matches the bytes sent; a null
			// stream is ignored.
			this.setContentLength(this.length);
			stream.write(this.buffer, 0, this.length);
			stream.flush();
		}
	}
}
