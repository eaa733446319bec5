/*
 * Checks XMLBex in three roles: parsing a bex element, building one in code, and converting its
 * parameters. Typed conversion with formulas and formats, object building from a class name, and
 * reading values from the session or a login map are all tested, with a WsException for each
 * missing or bad input.
 */
package com.garbefen.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.garbefen.core.exception.WsException;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class XMLBexTest {

	public static class Person {
		private int age;

		public void setAge(int age) {
			this.age = age;
		}
	}

	public static class User extends Person {
		private String userId;

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	/**
	 * Joins the mock request with WsHttpServletRequest so XMLBex can read a real mock session.
	 */
	static class WsRequest extends MockHttpServletRequest implements WsHttpServletRequest {
	}

	@Test
	public void parsesBexRequest() throws Exception {
		XMLBex bex = new XMLBex("<bex func=\"q-1\" target=\"t\">\n\t<name>n</name>\n\t<nested><a>1</a><b>2</b></nested>\n\t<empty/>\n</bex>");
		// getBex keeps the part of func before the hyphen, while getRealBex keeps the whole func.
		assertEquals("q", bex.getBex());
		assertEquals("q-1", bex.getRealBex());
		assertEquals("t", bex.getExtra("target"));
		assertEquals("n", bex.getParamString("name"));
		assertEquals("<a>1</a>", bex.getParamObject("nested"));
		// An empty element reads as an empty string, not as missing.
		assertEquals("", bex.getParamString("empty"));
		assertThrows(WsException.class, () -> bex.getExtra("missing"));
		assertThrows(WsException.class, () -> bex.getParamString("missing"));
		assertThrows(WsException.class, () -> bex.getParamObject("missing"));
		// The test expects "YES" to give true, "0" to give false, and null to throw.
		assertEquals(true, bex.getBoolean("b", "YES"));
		assertEquals(false, bex.getBoolean("b", "0"));
		assertThrows(WsException.class, () -> bex.getBoolean("b", null));
	}

	@Test
	public void rejectsMissingOrThreePartFunc() {
		// A bex without func and a func with three hyphen parts are both rejected at construction.
		for (String sRequest : new String[] { "<bex><a>1</a></bex>", "<bex func=\"a-b-c\"><a>1</a></bex>" }) {
			assertThrows(WsException.class, () -> new XMLBex(sRequest));
		}
	}

	@Test
	public void buildsBexInCode() throws Exception {
		XMLBex bex = new XMLBex();
		bex.putBex("a-b");
		bex.addParam("x", "1");
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("bex", "other");
		mapParam.put("bexproperty", new HashMap());
		mapParam.put("y", "2");
		// addMap skips the keys "bex" and "bexproperty", which is why only x and y count as
		// parameters.
		bex.addMap(mapParam);
		assertEquals("a-b", bex.getRealBex());
		assertEquals(2, bex.getParamCount());
		// The XML keeps only the func part before the hyphen, and toString joins that part with
		// each parameter's name and value.
		assertEquals("<?xml version=\"1.0\" encoding=\"GBK\"?><listbex><bex func=\"a\"><x>1</x><y>2</y></bex></listbex>", bex.toXML());
		assertEquals("ax1y2", bex.toString());

		XMLBex markup = new XMLBex();
		markup.putBex("m");
		markup.addParam("v", "a<b>&c");
		// Markup characters written by toXML survive a parse back through XMLBexs.
		assertEquals("a<b>&c", new XMLBexs(markup.toXML()).getBex().getParamString("v"));
	}

	@Test
	public void convertsTypedParameters() throws Exception {
		XMLBex bex = new XMLBex("<bex func=\"q\"><n>4</n><s>ab</s><d>2026/12/15</d><uid>u1</uid><bad>x</bad></bex>");
		// The formula "{0}0" turns "4" into "40" before int conversion; "%{0}%" wraps the text;
		// and the date is read with the given pattern.
		assertEquals(40, bex.getParamFromRequest("n", "int", "{0}0", null, null, null));
		assertEquals("%ab%", bex.getParamFromRequest("s", "string", "%{0}%", null, null, null));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-15"), bex.getParamFromRequest("d", "date", null, "yyyy/MM/dd", null, null));

		HashMap<String, Object> mapField = new HashMap<String, Object>();
		mapField.put("userId", "uid");
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("age", 30);
		// A class name as the type builds a User: mapField maps userId to the request parameter
		// uid, mapParam gives age directly, and setAge is inherited from Person.
		User user = (User) bex.getParamFromRequest("u", User.class.getName(), null, null, mapField, mapParam);
		assertEquals("u1", user.userId);
		assertEquals(30, ((Person) user).age);
		assertThrows(WsException.class, () -> bex.getParamFromRequest("bad", "int", null, null, null, null));
		assertThrows(WsException.class, () -> bex.getParamFromRequest("missing", "string", null, null, null, null));
		assertThrows(WsException.class, () -> bex.getParamFromRequest("u", "no.such.Type", null, null, mapField, mapParam));
	}

	@Test
	public void readsParametersFromSessionAndLogin() throws Exception {
		WsRequest request = new WsRequest();
		request.getSession().setAttribute("age", "7");
		HashMap<String, Object> mapLogin = new HashMap<String, Object>();
		mapLogin.put("user", "u1");
		request.getSession().setAttribute("login", mapLogin);
		XMLBex bex = new XMLBex();
		// The session text "7" comes back converted to the Long 7.
		assertEquals(7L, bex.getParamFromSession(request, "age", "long", null, null));
		// The login value is read from the map stored in the session attribute "login".
		assertEquals("u1", bex.getParamFromLogin(request, "login", "user", "string", null, null));
		assertThrows(WsException.class, () -> bex.getParamFromLogin(request, "login", "missing", "string", null, null));
		assertThrows(WsException.class, () -> bex.getParamFromSession(request, "missing", "string", null, null));
	}
}
