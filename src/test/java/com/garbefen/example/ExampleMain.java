/*
 * Reads a whole bex list from standard input, runs each bex through a new ServiceBean, and prints
 * every result at once. The list decides whether the results are merged and whether they print as
 * XML or JSON.
 */
package com.garbefen.example;

import com.garbefen.core.Constant;
import com.garbefen.core.context.SpringBeanConnector;
import com.garbefen.core.exception.WsException;
import com.garbefen.core.request.XMLBex;
import com.garbefen.core.request.XMLBexs;
import com.garbefen.core.response.Results;
import com.garbefen.core.service.ServiceBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Runs the bex list read from standard input through ServiceBean, as a web application's
 * controller does, and prints the results in the list's format.
 */
public class ExampleMain {

	public static void main(String[] args) throws WsException {
		SpringBeanConnector.initApplicationContext();
		// The \A delimiter makes next() return all of standard input as one token; empty input
		// throws NoSuchElementException.
		XMLBexs bexs = new XMLBexs(new Scanner(System.in, "UTF-8").useDelimiter("\\A").next());
		Results results = new Results();
		for (Iterator it = bexs.getBexs(); it.hasNext();) {
			XMLBex bex = (XMLBex) it.next();
			HashMap mapParam = new HashMap(bex.getParams());
			// This gives the same map shape that ServiceBeanTest.call builds: the params sit at
			// the top level and the extras sit under WS_BEX_PROPERTY.
			mapParam.put(Constant.WS_BEX_PROPERTY, new HashMap(bex.getExtras()));
			results.putResult(bex.getRealBex(), new ServiceBean().doService(mapParam));
		}
		boolean bXml = "xml".equals(bexs.getFormat());
		if (bexs.needMerge()) {
			System.out.println(bXml ? results.toXml2() : results.toJson2());
		} else {
			System.out.println(bXml ? results.toXml() : results.toJson());
		}
	}
}
