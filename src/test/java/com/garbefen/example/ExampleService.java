/*
 * Gives ServiceBean two callable methods that share one JdbcTemplate. add inserts names one
 * statement at a time, and list reads one page of names along with the table's total.
 */
package com.garbefen.example;

import com.garbefen.core.Constant;
import com.garbefen.core.response.IResult;
import com.garbefen.core.response.Result;
import com.garbefen.core.service.ServiceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The example's service: adds names to a table whose key is the name, and lists them a page at a time.
 */
public class ExampleService extends ServiceBean {

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Inserts each name of the comma-separated names; a repeated name fails the insert.
	 */
	public IResult add(HashMap mapParam) {
		IResult rs = new Result();
		String sNames = (String) mapParam.get("names");
		if (sNames == null || sNames.equals("")) {
			rs.failed("names is empty");
			return rs;
		}
		// Each insert runs on its own. A duplicate name throws out of add, and the caller's
		// transaction decides whether the earlier inserts stay or are rolled back. An empty item,
		// as in "a,,b", is sent as an empty name.
		for (String sName : sNames.split(",")) {
			jdbcTemplate.update("insert into example_name (name) values (?)", sName);
		}
		rs.successful("added " + sNames);
		return rs;
	}

	/**
	 * One page of the names, with the total count as the result's lengths.
	 */
	public IResult list(HashMap mapParam) {
		// The page bounds become offset and end, so the query fetches to - from rows after
		// skipping from rows.
		HashMap mapPage = getPage(Integer.valueOf(mapParam.get("pageNumber").toString()), Integer.valueOf(mapParam.get("pageSize").toString()));
		int from = (Integer) mapPage.get("from");
		int to = (Integer) mapPage.get("to");
		List<Map<String, Object>> listName = jdbcTemplate.queryForList(
				"select name as \"name\", count(*) over () as \"" + Constant.WS_PAGE_ROW_COUNT_COLUMN + "\" from example_name order by name limit ? offset ?",
				to - from, from);
		IResult rs = new Result();
		rs.setResType(Constant.WS_TYPE_LISTMAP);
		rs.setResult(listName);
		// The window count is computed before the limit, so every row carries the full total. A
		// page past the end returns no rows and reports 0.
		rs.setLengths(listName.isEmpty() ? 0 : ((Number) listName.get(0).get(Constant.WS_PAGE_ROW_COUNT_COLUMN)).intValue());
		return rs;
	}
}
