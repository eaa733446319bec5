/*
 * Checks how Result renders data as XML and JSON for each result type: block and record counts,
 * set versus derived totals, field reflection order, and escaping. It also checks how codes become
 * labels through spell, response and transfer fields.
 */
package com.garbefen.core.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbefen.core.Constant;
import com.garbefen.core.repository.Dict;
import com.garbefen.core.repository.Field;
import com.garbefen.core.repository.TransferField;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ResultTest {

	/**
	 * Item extends Base so reflection order (subclass field first) and escaping of "<" and ">" can
	 * both be checked.
	 */
	public static class Base {
		private String name = "b<1>";
	}

	public static class Item extends Base {
		private int id = 7;
	}

	/**
	 * Alternating key and value arguments go into a LinkedHashMap so column order in the expected
	 * output is fixed.
	 */
	static Map<String, Object> record(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * Every field built here uses the dict named "color".
	 */
	static Field field(String sName, String sTarget, String sMore) {
		Field field = new Field();
		field.setName(sName);
		field.setTarget(sTarget);
		field.setDict("color");
		field.setMore(sMore);
		return field;
	}

	@Test
	public void rendersListMapAsXmlAndJson() {
		Result rs = new Result();
		rs.setResType(Constant.WS_TYPE_LISTMAP);
		rs.setResult(Arrays.asList(record("a", "1", "b", null), record("a", "x&y", "b", "2")));
		// The null b becomes an empty element, & is escaped, and lengths defaults to the block's
		// size of 2.
		assertEquals("<flag>1</flag><prompt></prompt><length>1</length><data id=\"1\"><length>2</length><lengths>2</lengths><records>"
				+ "<record><a>1</a><b></b></record><record><a>x&amp;y</a><b>2</b></record></records></data>", rs.toXml().toString());
		// After setLengths(40), lengths reports 40 while length stays 2; JSON escapes the quotes
		// but leaves & as it is.
		rs.setLengths(40);
		rs.failed("bad \"one\"");
		assertEquals("{\"flag\":\"0\",\"prompt\":\"bad \\\"one\\\"\",\"length\":1,\"data\":[{\"length\":2,\"lengths\":40,\"records\":["
				+ "{\"a\":\"1\",\"b\":\"\"},{\"a\":\"x&y\",\"b\":\"2\"}]}]}", rs.toJson().toString());
	}

	@Test
	public void countsBlocksOfEachKind() {
		Result rs = new Result();
		rs.setResType(Constant.WS_TYPE_MULLIST);
		rs.setResult(Arrays.asList(Arrays.asList(record("a", "1")), Arrays.asList(record("a", "2"), record("a", "3"))));
		assertEquals(2, rs.getResultLen());
		assertEquals(3, rs.getListLen());
		assertEquals(2, rs.getResult(1).size());
		assertEquals("{\"a\":\"1\"},{\"a\":\"2\"},{\"a\":\"3\"}", rs.getListJson().toString());
		// The second block gets id 2 and its own record count.
		assertTrue(rs.toXml().toString().contains("<data id=\"2\"><length>2</length><lengths>2</lengths>"));

		rs.setResType(Constant.WS_TYPE_INT);
		rs.setResult(5);
		assertEquals("<record><result>5</result></record>", rs.getListXML());
		rs.setResType(Constant.WS_TYPE_JSON);
		rs.setResult("{\"k\":1}");
		assertEquals("{\"k\":1}", rs.getListJson().toString());
		rs.setResType(Constant.WS_TYPE_OBJECT);
		rs.setResult(new Item());
		// The subclass field id comes before the inherited name, whose markup is escaped.
		assertEquals("<record><id>7</id><name>b&lt;1&gt;</name></record>", rs.getListXML());
		rs.setResType(Constant.WS_TYPE_STREAM);
		assertEquals(0, rs.getResultLen());
		// A stream type gives no blocks, so data is an empty array.
		assertEquals("{\"flag\":\"1\",\"prompt\":\"\",\"length\":0,\"data\":[]}", rs.toJson().toString());

		HashMap<String, Object> mapMap = new HashMap<String, Object>();
		mapMap.put("k", record("a", "1"));
		rs.setResType(Constant.WS_TYPE_MAPMAP);
		rs.setResult(mapMap);
		assertEquals("1", rs.getSubItem("k", "a"));
		assertNull(rs.getSubItem("k", "b"));
	}

	@Test
	public void translatesFieldsThroughDict() {
		Dict dict = new Dict("color");
		dict.put("r", "red");
		dict.put("g", "green");
		Result rs = new Result();
		rs.setDict(dict);
		rs.setResType(Constant.WS_TYPE_LISTMAP);
		rs.setResult(Arrays.asList(record("c", "r", "cs", "r,g", "n", "x")));

		rs.setSpellFields(Arrays.asList(field("c", "cName", "false"), field("cs", "csName", "true")));
		// Spell targets are appended after the original columns; cs, with more "true", is split
		// into two codes.
		assertEquals("<record><c>r</c><cs>r,g</cs><n>x</n><cName>red</cName><csName>red,green</csName></record>", rs.getListXML());

		Field plain = field("n", "", "false");
		plain.setTrans("none");
		rs.setResponseFields(Arrays.asList(field("cs", "colors", "true"), plain));
		// Only the listed response columns remain, with colors renamed by its target and n keeping
		// its name because its target is empty.
		assertEquals("<record><colors>red,green</colors><n>x</n></record>", rs.getListXML());

		TransferField transfer = new TransferField();
		transfer.setName("c");
		transfer.setTarget("label");
		transfer.setDict("color");
		HashMap<String, Dict> mapDict = new HashMap<String, Dict>();
		mapDict.put("color", dict);
		Result other = new Result();
		// Transfer reads the dict map passed here, not the one setDict fills.
		other.setTransferFields(Arrays.asList(transfer), mapDict);
		other.setResType(Constant.WS_TYPE_LISTMAP);
		other.setResult(Arrays.asList(record("c", "g")));
		assertEquals("{\"c\":\"g\",\"label\":\"green\"}", other.getListJson().toString());
	}
}
