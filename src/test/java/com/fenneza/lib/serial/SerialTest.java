/*
 * Round-trips response models through Encoder and Parser and checks that values, nesting and tag
 * matching survive, and what happens when a record's length is corrupted. The roundTrip helper
 * encodes an object and parses the whole byte array back into a chosen class, so bytes can be read
 * as a type other than the one written. PacketEntity is also written to directly, to build byte
 * streams tag by tag without a model class.
 */
package com.fenneza.lib.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenneza.lib.device.PacketEntity;
import com.fenneza.traffic.mll.data.model.BaseResponse;
import com.fenneza.traffic.mll.data.model.DetailResponse;
import com.fenneza.traffic.mll.data.model.GroupItem;
import com.fenneza.traffic.mll.data.model.GroupListResponse;
import com.fenneza.traffic.mll.data.model.KeyValueResponse;
import com.fenneza.traffic.mll.data.model.StepItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SerialTest {

	/**
	 * The whole byte array is passed as the length, so the parser reads every record the encoder
	 * wrote, and the target class need not match the source's class.
	 */
	private static <T> T roundTrip(Object value, Class<T> cls) throws Exception {
		byte[] bytes = new Encoder().encode(value).toByteArray();
		return new Parser<T>().parse(bytes, bytes.length, cls);
	}

	@Test
	public void nestedListsSurviveEncodingAndParsing() throws Exception {
		GroupListResponse response = new GroupListResponse();
		response.code = 2000;
		response.total = 2;
		response.groups = new ArrayList<GroupItem>();
		// Builds two groups with one step each; for i = 1 the step gets kind 2 and 30 seconds,
		// which the asserts below read back from the second group.
		for (int i = 0; i < 2; i++) {
			GroupItem group = new GroupItem();
			group.title = "订单" + i;
			group.timestamp = 1000L + i;
			group.steps = new ArrayList<StepItem>();
			StepItem step = new StepItem();
			step.kind = (byte) (i + 1);
			step.seconds = 30 * i;
			group.steps.add(step);
			response.groups.add(group);
		}
		GroupListResponse parsed = roundTrip(response, GroupListResponse.class);
		assertEquals(2000, parsed.code);
		assertEquals(2, parsed.groups.size());
		assertEquals("订单1", parsed.groups.get(1).title);
		assertEquals(1001L, parsed.groups.get(1).timestamp);
		assertEquals(2, parsed.groups.get(1).steps.get(0).kind);
		assertEquals(30, parsed.groups.get(1).steps.get(0).seconds);
	}

	/**
	 * Mixes ordered and plain tags, boxed and primitive fields, and a list of nested models; first
	 * is left null, so the ordered field after it must still come back as 7.
	 */
	public static class Sample {
		@SerialField(tag = 1, ordered = true)
		public Integer first;
		@SerialField(tag = 2, ordered = true)
		public int second;
		@SerialField(tag = 10)
		public boolean flag;
		@SerialField(tag = 11)
		public Boolean boxedFlag;
		@SerialField(tag = 12)
		public List<StepItem> steps;
	}

	@Test
	public void everyFieldKindKeepsItsValueAndPlace() throws Exception {
		Sample sample = new Sample();
		sample.second = 7;
		sample.flag = true;
		sample.boxedFlag = Boolean.TRUE;
		StepItem step = new StepItem();
		step.seconds = 45;
		sample.steps = Arrays.asList(step);
		Sample parsed = roundTrip(sample, Sample.class);
		assertEquals(7, parsed.second);
		assertTrue(parsed.flag);
		assertEquals(Boolean.TRUE, parsed.boxedFlag);
		assertEquals(45, parsed.steps.get(0).seconds);

		// A 2048-byte block plus one int must give 2052 bytes, so the entity grows past its first
		// 2048 bytes and writeInt adds exactly four.
		PacketEntity entity = new PacketEntity();
		entity.writeBytes(new byte[2048]);
		entity.writeInt(2000);
		assertEquals(2052, entity.toByteArray().length);
	}

	@Test
	public void unknownTagsAreSkipped() throws Exception {
		DetailResponse detail = new DetailResponse();
		detail.code = 2000;
		detail.title = "13800138000";
		detail.url = "c1";
		detail.mbBalance = 520;
		// The detail is read back as a different class; code and url still arrive, so the parser
		// matches records by tag and steps over those the target has no field for.
		KeyValueResponse parsed = roundTrip(detail, KeyValueResponse.class);
		assertEquals(2000, parsed.code);
		assertEquals("c1", parsed.url);
	}

	@Test
	public void aBadLengthEndsDecodingWithTheFieldsReadSoFar() throws Exception {
		PacketEntity entity = new PacketEntity();
		entity.writeTaggedInt(1, 2000);
		entity.writeTaggedBytes(2, "消息".getBytes("utf-8"));
		byte[] bytes = entity.toByteArray();
		bytes[12 + 7] = 100; // the second record's length now runs past the end
		// Parsing stops at the corrupted record without throwing: the first record's code is kept
		// and message stays null.
		BaseResponse parsed = new Parser<BaseResponse>().parse(bytes, bytes.length, BaseResponse.class);
		assertEquals(2000, parsed.code);
		assertNull(parsed.message);
	}
}
