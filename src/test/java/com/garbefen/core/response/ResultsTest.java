/*
 * Checks how Results combines several Result objects. XML and JSON nest each result under its bex
 * name; the merged forms join all records into one block; and once any result fails, the merged
 * output is only that failure, prefixed with its bex name.
 */
package com.garbefen.core.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbefen.core.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ResultsTest {

	/**
	 * Builds a LISTMAP result with one record per value under column v; no values give an empty
	 * list.
	 */
	static Result listResult(String... values) {
		Result rs = new Result();
		rs.setResType(Constant.WS_TYPE_LISTMAP);
		List<Map> listRecord = new ArrayList<Map>();
		for (String sValue : values) {
			listRecord.add(Collections.singletonMap("v", sValue));
		}
		rs.setResult(listRecord);
		return rs;
	}

	@Test
	public void nestsEachBexFragment() {
		Results results = new Results();
		results.putResult("q", listResult("1"));
		// Each result's fragment is nested under its bex name inside a response element with a GBK
		// header.
		assertEquals("<?xml version=\"1.0\" encoding=\"GBK\"?><response><q><flag>1</flag><prompt></prompt><length>1</length>"
				+ "<data id=\"1\"><length>1</length><lengths>1</lengths><records><record><v>1</v></record></records></data></q></response>",
				results.toXml());
		assertEquals("{\"q\":{\"flag\":\"1\",\"prompt\":\"\",\"length\":1,\"data\":[{\"length\":1,\"lengths\":1,\"records\":[{\"v\":\"1\"}]}]}}",
				results.toJson());
	}

	@Test
	public void mergesRecordsAndAnswersFailureAlone() {
		Results results = new Results();
		results.putResult("a", listResult("1"));
		results.putResult("b", listResult());
		results.putResult("c", listResult("2", "3"));
		// The merged form puts the records of a, b and c into one block of 3, and the empty result
		// adds none.
		assertTrue(results.toXml2().contains("<length>3</length><lengths>3</lengths><records><record><v>1</v></record><record><v>2</v></record><record><v>3</v></record></records>"));
		// The merged JSON sits under "bex" with prompt "OK", and flag appears twice as shown.
		assertEquals("{\"bex\":{\"flag\":\"1\",\"prompt\":\"OK\",\"length\":1,\"flag\":\"1\",\"data\":[{\"length\":3,\"lengths\":3,"
				+ "\"records\":[{\"v\":\"1\"},{\"v\":\"2\"},{\"v\":\"3\"}]}]}}", results.toJson2());
		assertTrue(results.getResult().isSuccessful());

		Result failed = new Result();
		failed.failed("no <a>");
		results.putResult("d", failed);
		// Once a result has failed, the merged output holds only that failure, its prompt prefixed
		// with "d:" and escaped in XML.
		assertEquals("<bex><flag>0</flag><prompt>d:no &lt;a&gt;</prompt></bex>", results.toXml2());
		assertEquals("{\"bex\":{\"flag\":\"0\",\"prompt\":\"d:no <a>\"}}", results.toJson2());
		assertEquals(failed, results.getResult());
	}
}
