/*
 * Parses a list request whose root element carries options and whose children are single bex
 * requests, turning each child into an XMLBex kept in document order. Root attributes go into
 * mapExtra, from which the thread count, the output format and the merge flag are read. Callers
 * then iterate the list, take the first entry, or push one shared value into every entry with
 * addObject.
 */
package com.garbefen.core.request;

import com.garbefen.core.exception.WsException;
import com.garbefen.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * XMLBEXS 
 */
public class XMLBexs {
	//线程数
	private int nThreadNum = 0;
	private String sFormat = "json";
	//请求的所有BEX
	private List<XMLBex> listBex = new ArrayList<XMLBex>();
	//XML中的信息  <listbex>的属性
	private HashMap<String,String> mapExtra = new HashMap<String,String>();
	
	/**
	 * 缺省构造函数
	 */
	public XMLBexs(){
	}
	
	/**
	 * xml的bex转换到java类中
	 * @param sRequest bex的xml请求串(UTF-8)
	 */
	public XMLBexs(String sRequest) throws WsException{
		SAXReader saxReader = new SAXReader();
	    InputStream isRequest = new DataInputStream(new ByteArrayInputStream(sRequest.getBytes(StandardCharsets.UTF_8)));
		try{
			//禁止DOCTYPE,防止外部实体注入
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = saxReader.read(isRequest);
			Element root = doc.getRootElement();
			//提取额外信息属性
			Iterator itAttr = root.attributeIterator();
			while(itAttr.hasNext()){
				Attribute attr = (Attribute)itAttr.next();
				String sPropKey = attr.getName();
				String sPropValue = attr.getValue();
				mapExtra.put(sPropKey, sPropValue);
			}
			// Without a thread attribute nThreadNum stays 0.
			if( mapExtra.containsKey("thread")){
				String sThreadNum = mapExtra.get("thread");
				// A non-numeric thread value throws NumberFormatException, reported as a format error.
				nThreadNum = new Integer(sThreadNum);
			}
			// Only "xml" or "json" is accepted; any other value is logged and the default "json"
			// stays.
			if( mapExtra.containsKey("format")){
				String sFormat = mapExtra.get("format");
				LogUtil.info("请求中的格式："+sFormat);
				if("xml".equals(sFormat) || "json".equals(sFormat)){
					this.sFormat = sFormat;
					LogUtil.info("设置："+sFormat);
				}
			}			
			//遍历节点属性
			Iterator it = root.elementIterator();
			// Every child element is treated as a bex, whatever its name.
			while (it.hasNext()) {
				Element ele = (Element) it.next();
				// Each child is written out again with a UTF-8 declaration so that XMLBex can
				// parse it as a document of its own.
				String sXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				sXML += ele.asXML();				
				// Each child is parsed separately. A bad child, such as one without func, fails the
				// whole list.
				XMLBex xmlBex = new XMLBex(sXML);
				listBex.add(xmlBex);
			}
		}
		catch (DocumentException | NumberFormatException e){
			LogUtil.error("解析请求XML时错误,请检查请求XML格式是否正确");
			throw new WsException("解析请求XML时错误,请检查请求XML格式是否正确", e);
		}
		catch (SAXException e){
			LogUtil.error("XML解析器配置失败");
			throw new WsException("XML解析器配置失败", e);
		}
	}
	
	/**
	 * 增加BEX节点到总的列表里
	 * @param xmlBex
	 */
	public void addBex(XMLBex xmlBex){
		listBex.add(xmlBex);
	}
	
	
	/**
	 * 获取所有的BEX
	 * @return
	 */
	public Iterator getBexs(){
		return listBex.iterator();
	}
	
	public XMLBex getBex(){
		// Returns the first bex; the list must not be empty, or next() throws
		// NoSuchElementException.
		Iterator itBexs = listBex.iterator();
		return (XMLBex)itBexs.next();
	}
	
	/**
	 * 返回所有BEX的名称，如果多个则，分隔
	 * @return
	 */
	public String  getBexNames(){
		// Joins each full func value with commas, e.g. "a-1,b"; an empty list gives "".
		String sBexNames = "";
		Iterator it = listBex.iterator();
		while(it.hasNext()){
			XMLBex xmlBex = (XMLBex)it.next();
			if(!sBexNames.equals("")){
				sBexNames+=",";
			}
			sBexNames+=xmlBex.getRealBex();
		}
		return sBexNames;
	}
	public boolean  onlyOne(){
		return (listBex.size() == 1);
	}
	
	public boolean  needMerge(){
		// Only the presence of the merge attribute counts, so merge="false" still returns true.
		return mapExtra.containsKey("merge");
	}
	
	public int  getThreadNum(){
		return nThreadNum;
	}
	
	public String getFormat(){
		return sFormat;
	}
	
	public void  setThreadNum(int nThreadNum){
		this.nThreadNum = nThreadNum;
	}
	
	public void addObject(String sName, Object oValue){
		// Adds the same value object to the parameters of every bex in the list, replacing any
		// parameter of that name; bexs added later do not receive it.
		Iterator itBexs = listBex.iterator();
		while(itBexs.hasNext())
		{
			XMLBex xmlBex = (XMLBex)itBexs.next();
			xmlBex.addObject(sName,oValue);
		}
	}
}
