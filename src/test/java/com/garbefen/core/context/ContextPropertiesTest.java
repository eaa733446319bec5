/*
 * Checks that ContextProperties reads classpath properties with defaults and returns null for
 * unknown keys. It also checks that loadProperties collects .properties files case-insensitively,
 * descending into subfolders only when told to.
 */
package com.garbefen.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbefen.core.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContextPropertiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsClassPathPropertiesWithDefaults() {
		ContextProperties context = ContextProperties.getPropertyContext();
		assertEquals("application", context.getProperty(Constant.WS_CONTAINER_TYPE));
		assertEquals("mybatis", context.getProperty(Constant.WS_PERSISTENCE_TYPE));
		// This key is expected to come from a properties file in a subfolder on the test
		// classpath.
		assertEquals("sub", context.getProperty("garbefen.test.sub"));
		assertNull(context.getProperty("no.such.key"));
	}

	@Test
	public void findsPropertyFilesWithAndWithoutSubFolders() throws Exception {
		folder.newFile("a.properties");
		folder.newFile("c.txt");
		folder.newFolder("sub");
		folder.newFile("sub/b.PROPERTIES");
		List<File> listAll = new ArrayList<File>();
		// With descent, both a.properties and sub/b.PROPERTIES are counted, while c.txt is
		// skipped.
		new ContextProperties().loadProperties(listAll, folder.getRoot(), 0, true);
		assertEquals(2, listAll.size());
		List<File> listRoot = new ArrayList<File>();
		// Without descent, only the root folder's file is found.
		new ContextProperties().loadProperties(listRoot, folder.getRoot(), 0, false);
		assertEquals(1, listRoot.size());
		assertEquals("a.properties", listRoot.get(0).getName());
	}
}
