/*
 * Checks how XMLBexs parses a listbex element: its thread, format and merge attributes, the order
 * of its bex names, and how addObject spreads a value to every bex. It also checks fallbacks for
 * unsupported formats, non-ASCII text, and rejection of malformed lists.
 */
package com.garbefen.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.garbefen.core.exception.WsException;

import java.util.Iterator;

import org.junit.Test;

public class XMLBexsTest {

	@Test
	public void parsesBexList() throws Exception {
		XMLBexs bexs = new XMLBexs("<listbex thread=\"2\" format=\"xml\" merge=\"false\">\n\t<bex func=\"a-1\"><x>1</x></bex>\n\t<bex func=\"b\"/>\n</listbex>");
		assertEquals(2, bexs.getThreadNum());
		assertEquals("xml", bexs.getFormat());
		// needMerge is expected true for this list and false for the single-bex list below.
		assertTrue(bexs.needMerge());
		assertFalse(bexs.onlyOne());
		assertEquals("a-1,b", bexs.getBexNames());
		assertEquals("1", bexs.getBex().getParamString("x"));
		// addObject puts the value into every bex, as the loop checks.
		bexs.addObject("o", 5);
		for (Iterator it = bexs.getBexs(); it.hasNext();) {
			assertEquals(5, ((XMLBex) it.next()).getParamObject("o"));
		}

		XMLBexs other = new XMLBexs("<listbex format=\"yaml\"><bex func=\"a\"/></listbex>");
		// An unsupported format falls back to "json".
		assertEquals("json", other.getFormat());
		assertFalse(other.needMerge());
		assertTrue(other.onlyOne());
		assertEquals("é中", new XMLBexs("<listbex><bex func=\"a\"><x>é中</x></bex></listbex>").getBex().getParamString("x"));
	}

	@Test
	public void rejectsMalformedList() {
		// An unclosed element and a bex without func both throw WsException.
		assertThrows(WsException.class, () -> new XMLBexs("<listbex><bex func=\"a\"></listbex>"));
		assertThrows(WsException.class, () -> new XMLBexs("<listbex><bex func=\"a\"/><bex/></listbex>"));
	}
}
