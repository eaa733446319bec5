/*
 * Checks ServiceBean.doService end to end against the example_name table through Spring's data
 * source, and checks getPage's arithmetic directly. call builds each request and count reads the
 * table back. The tests share the table in no fixed order, so each uses its own names.
 */
package com.garbefen.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbefen.core.Constant;
import com.garbefen.core.context.SpringBeanConnector;
import com.garbefen.core.response.IResult;

import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ServiceBeanTest {

	private static JdbcTemplate jdbcTemplate;

	@BeforeClass
	public static void startSpring() throws Exception {
		SpringBeanConnector.initApplicationContext();
		jdbcTemplate = new JdbcTemplate((DataSource) SpringBeanConnector.getBean("dataSource"));
	}

	/**
	 * Every request targets exampleService; service names the method and transaction is the string
	 * "true" or "false". keyValues must alternate key and value, and an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static IResult call(String sService, String sTransaction, String... keyValues) {
		HashMap<String, Object> mapProp = new HashMap<String, Object>();
		mapProp.put("target", "exampleService");
		mapProp.put("service", sService);
		mapProp.put("transaction", sTransaction);
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put(Constant.WS_BEX_PROPERTY, mapProp);
		for (int i = 0; i < keyValues.length; i += 2) {
			mapParam.put(keyValues[i], keyValues[i + 1]);
		}
		return new ServiceBean().doService(mapParam);
	}

	/**
	 * sNames goes into the SQL as written, so callers pass quoted literals such as 'a','b'.
	 */
	static int count(String sNames) {
		return jdbcTemplate.queryForObject("select count(*) from example_name where name in (" + sNames + ")", Integer.class);
	}

	@Test
	public void commitsOrRollsBackTheTransaction() {
		assertTrue(call("add", "true", "names", "t1,t2").isSuccessful());
		assertEquals(2, count("'t1','t2'"));
		// t3 inserts, then t1 hits the existing key; inside a transaction the failure must undo t3
		// as well, so its count stays 0.
		IResult rs = call("add", "true", "names", "t3,t1");
		assertFalse(rs.isSuccessful());
		assertTrue(rs.getErrorMessage(), rs.getErrorMessage().contains("insert into example_name"));
		assertEquals(0, count("'t3'"));
		assertFalse(call("add", "true").isSuccessful());
	}

	@Test
	public void runsWithoutTransaction() {
		// Without a transaction the first n1 stays after the second one fails, hence a count of 1.
		assertFalse(call("add", "false", "names", "n1,n1").isSuccessful());
		assertEquals(1, count("'n1'"));
		call("add", "false", "names", "n2,n3");
		IResult rs = call("list", "false", "pageNumber", "2", "pageSize", "1");
		assertEquals(1, rs.getListLen());
		// Other tests may have added names, so the expected second name and the total are read
		// from the table.
		List<String> listName = jdbcTemplate.queryForList("select name from example_name order by name", String.class);
		assertEquals("<record><name>" + listName.get(1) + "</name><row_count>" + listName.size() + "</row_count></record>", rs.getListXML());
		assertEquals(listName.size(), rs.getLengths());
	}

	@Test
	public void failsOnUndeclaredService() {
		// getPage is a public ServiceBean method, yet calling it by name must still fail.
		assertFalse(call("getPage", "false").isSuccessful());
		assertTrue(call("noSuchMethod", "true").getErrorMessage().contains("noSuchMethod"));
	}

	@Test
	public void computesPageBounds() {
		HashMap<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("pageNumber", 3);
		mapParam.put("pageSize", 10);
		// Page 3 of size 10 gives from = (3 - 1) * 10 = 20 and to = 3 * 10 = 30, written back into
		// the same map.
		new ServiceBean().getPage(mapParam);
		assertEquals(20, mapParam.get("from"));
		assertEquals(30, mapParam.get("to"));
	}
}
