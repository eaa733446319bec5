/*
 * Parses one bex XML element into a service number, the full func value, the root attributes and a
 * map of named parameters, and later hands those parameters out converted to requested types. The
 * constructor or putBex sets sBex and sRealBex, while addParam, addObject and addMap add entries
 * to the same mapParams that the getters, getClassFromRequest, toXML and toString read. Typed
 * lookups pass conversion to FormatUtil, and object parameters are built by reflection from
 * mapParams with a second map as fallback. Session and login lookups read the HttpSession instead
 * of the parsed parameters.
 */
package com.garbefen.core.request;

import com.garbefen.core.Constant;
import com.garbefen.core.exception.WsException;
import com.garbefen.utils.FormatUtil;
import com.garbefen.utils.LogUtil;
import com.garbefen.utils.ReflectUtil;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * XMLBEX 
 */
public class XMLBex {
	//系统服务编号
	private String sBex ="";
	//完整的请求号,即属性[func]的值
	private String sRealBex="";
	//XML中的信息  bex节点的属性
	private HashMap<String,String> mapExtra = new HashMap<String,String>();
	//XML中的传入参数 Hash表
	private HashMap<String,Object> mapParams = new HashMap<String,Object>();
	
	/**
	 * 缺省构造函数
	 */
	public XMLBex(){
	}
	
	/**
	 * xml的bex转换到java类中
	 * @param sRequest bex的xml请求串(UTF-8)
	 */
	public XMLBex(String sRequest) throws WsException{
		// A parse error, a missing func or a func with too many parts ends construction with a
		// WsException that wraps the cause.
		try{
			SAXReader saxReader = new SAXReader();
			//禁止DOCTYPE,防止外部实体注入
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = saxReader.read(new StringReader(sRequest));
			Element root = doc.getRootElement();
			//提取功能号
			sRealBex = root.attributeValue("func");
			if (sRealBex == null || sRealBex.equals("")){
				throw new DocumentException("请求XML中未指定请求的bex编号,即属性[func]");
			}
			else{
				// Tokens are split on '-' with empty tokens dropped; at most two are allowed and
				// sBex keeps only the first, e.g. func "user.query-2" gives sBex "user.query"
				// while sRealBex keeps "user.query-2".
				StringTokenizer tokens = new StringTokenizer(sRealBex,"-",false);
				if (tokens.countTokens() > 2) {
					throw new DocumentException("错误的请求号:" + sRealBex + ",字符[-]在请求号中最多出现一次");
				}
				sBex = tokens.nextToken();
			}
			//提取额外信息属性
			Iterator itAttr = root.attributeIterator();
			// Every root attribute, func included, is copied into mapExtra, so getExtra("func")
			// returns the full request number.
			while(itAttr.hasNext()){
				Attribute attr = (Attribute)itAttr.next();
				String sPropKey = attr.getName();
				String sPropValue = attr.getValue();
				mapExtra.put(sPropKey, sPropValue);
			}
			
			//遍历节点属性
			Iterator it = root.elementIterator();
			// Each direct child becomes one parameter keyed by its element name; a repeated name
			// overwrites the earlier value because mapParams is a HashMap.
			while (it.hasNext()) {
				Element ele = (Element) it.next();
				String sName = ele.getName();
				String sValue = null;
				Iterator itChild = ele.elementIterator();
				// If the child has elements of its own, only the first nested element is kept, as
				// XML text: <user><id>1</id><name>a</name></user> stores "<id>1</id>" under
				// "user". Otherwise the element text is stored, or an empty string when there is
				// none.
				if(itChild.hasNext()){
					Element eleChild = (Element)itChild.next();					
					sValue = eleChild.asXML();
				}
				else{
					if(!ele.getText().equals(""))
						sValue = ele.getText();
					else
						sValue = "";						
				}
				mapParams.put(sName, sValue);
			}
		}
		catch (DocumentException e){
			e.printStackTrace();
			throw new WsException(e);
		}catch (SAXException e) {
			e.printStackTrace();
			throw new WsException(e);
		}catch (ClassCastException e) {
			e.printStackTrace();
			throw new WsException(e);
		}
	}
	
	/**
	 * 设置请求号
	 * 
	 * @param sFuncNo
	 */
	public void putBex(String sFuncNo) {
		// An empty or null value, or one with more than one '-', is only logged; no exception is
		// thrown.
		if (sFuncNo == null || sFuncNo.equals("")) {
			LogUtil.error("bex请求号不能为空!");
			return;
		}
		else {
			sRealBex = sFuncNo;
			StringTokenizer tokens = new StringTokenizer(sRealBex,"-",false);
			if (tokens.countTokens() > 2){
				LogUtil.error("错误的bex请求号:" + sRealBex);
				return;
			}
			else {
				// As in the constructor, sBex is the part before '-'.
				sBex = tokens.nextToken();
			}
		}
	}
	
	/**
	 * 增加XML信息项
	 * @param sName 信息项名称
	 * @param oValue 信息项 的值
	 */
	public void addExtra(String sName,Object oValue){
		// The value is stored as its toString() text, so oValue must not be null.
		mapExtra.put(sName,oValue.toString());
	}
	
	/**
	 * 增加XML传入参数
	 * @param sName 参数名称
	 * @param oValue 参数的值
	 */
	public void addParam(String sName,Object oValue){
		// The value is stored as given, not as text; a later getParamString on a non-String value
		// fails with ClassCastException.
		mapParams.put(sName, oValue);
	}

	public void addObject(String sName, Object oValue){
		mapParams.put(sName, oValue);
	}
	/**
	 * 增加MAP中所有的项到请求
	 * 
	 * @param mapParam
	 */
	public void addMap(HashMap mapParam) {
		// Copies every entry except the keys Constant.WS_BEX_PROPERTY and "bex"; keys must be
		// Strings, and existing parameters of the same name are overwritten.
		Iterator itMap = mapParam.entrySet().iterator();
		while (itMap.hasNext()) {
			Map.Entry element = (Map.Entry) itMap.next();
			String sKey = (String)element.getKey();
			if(Constant.WS_BEX_PROPERTY.equals(sKey)){
				continue;
			}
			Object oValue = element.getValue();
			if (!sKey.equals("bex")){
				mapParams.put(sKey,oValue);
			}
		}
	}

	/**
	 * 取得XML传入参数的HashMap表
	 * @return HashMap XML传入参数表
	 */
	public Map getParams(){
		// Returns the field itself, so changes made through the returned map change this request's
		// parameters.
		return mapParams;
	}
	/**
	 * 得到参数数量,不包含BEX
	 * @return
	 */
	public int getParamCount(){
		// Counts only mapParams; func and the other root attributes live in mapExtra.
		return mapParams.size();
	}
	
	/**
	 * 取得系统可用的服务名称
	 * @return 服务名称
	 */
	public String getBex(){
		return sBex;
	}
	
	/**
	 * 取得XML传入信息项的值
	 * @param sParamName 信息项的名称
	 * @return 信息项的值 
	 */
	public String getExtra(String sParamName) throws WsException{
		// A missing attribute throws instead of returning null.
		if (mapExtra.containsKey(sParamName)){
			return mapExtra.get(sParamName);
		}else{
			throw new WsException("参数["+sParamName+"] 不存在/转换失败");
		}
		
	}
	
	/**
	 * 取得XML传入信息项的迭代器
	 * @return Iterator XML传入信息项
	 */
	public Iterator getExtra(){
		return mapExtra.entrySet().iterator();
	}
	public Map getExtras(){
		return mapExtra;
	}

	public String getRealBex(){
		return sRealBex;
	}

	/**
	 * 将参数值转换为Boolean
	 * @param sParamName 参数的名称
	 * @param oParamValue 参数的值
	 * @return Boolean值
	 */
	public Object getBoolean(String sParamName ,Object oParamValue) throws WsException{
		// Matching ignores case: "YES", "y", "1", "ok" or "是" give true; any other text, including
		// "" or "0", gives false. Only a null value is rejected.
		if (oParamValue != null){
			String sParamValue = oParamValue.toString();
		
			if (sParamValue.equalsIgnoreCase("true") ||
				sParamValue.equalsIgnoreCase("yes") ||
				sParamValue.equalsIgnoreCase("y") ||
				sParamValue.equalsIgnoreCase("1") ||
				sParamValue.equalsIgnoreCase("ok") ||
				sParamValue.equalsIgnoreCase("是"))
			{
				return new Boolean(true);
			}
			else {
				return new Boolean(false);
			}		
		}
		else{
			throw new WsException("参数["+sParamName+"]的值为空,不能转换为类型Boolean!");		
		}
	}
	/**
	 * 取得请求信息项的值
	 * @param sParamName	参数名称/请求信息项的名称	
	 * @return	Object	参数值
	 * @throws WsException
	 */
	public Object getParamObject(String sParamName) throws WsException{
		// Because containsKey is tested, a parameter stored with a null value is returned as null
		// instead of throwing.
		if (mapParams.containsKey(sParamName)){
			return mapParams.get(sParamName);
		}else{
			LogUtil.error("参数["+sParamName+"] 不存在/转换失败");
			throw new WsException();
		}
		
	}
	/**
	 * 取得请求信息项的值
	 * @param sParamName	参数名称	
	 * @param sParamType	参数类型
	 * @return	Object	参数值
	 * @throws WsException
	 */
	public Object getParamFromRequest(String sParamName,String sParamType, String sParamFormula, String sParamFormat,HashMap mapField,HashMap mapParam) throws WsException{
		//基本数据类型处理
		if (FormatUtil.isSupportedParamType(sParamType)){
			// Supported simple types are looked up by sParamName in mapParams and converted by
			// FormatUtil with the formula and format; an absent name throws.
			if (mapParams.containsKey(sParamName)){
				Object oParamValue = mapParams.get(sParamName);
				return FormatUtil.getParam(sParamName, oParamValue, sParamType, sParamFormula, sParamFormat);
			}
			else{
				LogUtil.error("参数["+sParamName+"] 不存在/转换失败");
				throw new WsException();
			}
		}else{		//Class处理
			// Other types are resolved to a class and built from the whole request, with
			// sParamName used only for logging. mapField is passed as the field-to-source name map
			// and mapParam as the fallback values.
			Class<?> c = FormatUtil.getClassParamType(sParamType);
			if(c != null){
				LogUtil.info("request param "+sParamName+":"+sParamType);
				return (getClassFromRequest(c,mapParam,mapField));
			}else{
				LogUtil.error("参数["+sParamName+"]不支持的参数类型["+sParamType+"]");
				throw new WsException();
			}
		}
	}
	
	/**
	 * 从请求中获取指定的CLASS的数据
	 * @param clazz
	 * @param mapParam
	 * @return
	 * @throws WsException
	 */
	public Object getClassFromRequest(Class<?> clazz,HashMap mapParam,HashMap mapSource) throws WsException{
		try {
			// The class needs an accessible no-argument constructor; otherwise the reflection
			// error becomes a WsException.
			Object o = clazz.newInstance();
			Class<?> c = clazz;
			// Walks the class and each superclass, including private fields, so inherited fields
			// are filled too; the loop ends after Object.
			while(c != null){
				Field[] fields = c.getDeclaredFields();
				for(Field field:fields){
					String fieldName = field.getName();
					String sourceName = fieldName;
					// mapSource renames a field to a request key, e.g. {userId -> "uid"} fills
					// field userId from parameter "uid"; fields without an entry use their own
					// name.
					if(mapSource.containsKey(fieldName)){
						sourceName = mapSource.get(fieldName).toString();
					}
					//从请求中查找
					if(mapParams.containsKey(sourceName)){
						Object oParamValue = mapParams.get(sourceName);
						Class fieldType = field.getType();
						ReflectUtil.setFieldValueByMethod(o,fieldName, fieldType, FormatUtil.getParam(fieldName, oParamValue, fieldType));
					}else if(mapParam.containsKey(sourceName)){//请求中没有则查找mapParam中的参数
						Object oParamValue = mapParam.get(sourceName);
						Class fieldType = field.getType();
						ReflectUtil.setFieldValueByMethod(o,fieldName, fieldType, FormatUtil.getParam(fieldName, oParamValue, fieldType));
					}else{
						LogUtil.debug(fieldName+" field value not find in request");
					}
				}
				c = c.getSuperclass();
			}
			return o;
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new WsException();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new WsException();
		}
	}
	
	/**
	 * 从session中取得指定的变量信息
	 * @param request			
	 * @param sParamName	变量名称
	 * @param sParamType	变量类型
	 * @return Object		变量值
	 * @throws WsException
	 */
	public Object getParamFromSession(WsHttpServletRequest request,String sParamName,String sParamType,String sParamFormula,String sParamFormat) throws WsException{
		// getSession() creates a session when none exists, so a new session has no attribute and
		// leads to the exception below.
		HttpSession session = request.getSession();
		Object oParamValue = session.getAttribute(sParamName);
		if (oParamValue != null){
			return FormatUtil.getParam(sParamName,oParamValue,sParamType,sParamFormula,sParamFormat);
		}else{
			LogUtil.error("参数["+sParamName+"] 在session中不存在/转换失败");
			throw new WsException();
		}
	}
	
	/**
	 * 从登陆信息中取得指定的变量信息
	 * @param request			
	 * @param sParamName	变量名称
	 * @param sParamType	变量类型
	 * @param sLoginInfo	登陆信息在session中的名称
	 * @return Object		变量值
	 * @throws WsException
	 */
	public Object getParamFromLogin(HttpServletRequest request,String sLoginInfo,String sParamName,String sParamType,String sParamFormula,String sParamFormat) throws WsException{
		HttpSession session = request.getSession();
		// The login information must be stored as a HashMap under sLoginInfo; another type there
		// throws ClassCastException.
		HashMap mapLoginInfo = (HashMap)session.getAttribute(sLoginInfo);
		if (mapLoginInfo != null){
			Object oParamValue = mapLoginInfo.get(sParamName);			
			if (oParamValue != null){
				return FormatUtil.getParam(sParamName,oParamValue,sParamType,sParamFormula,sParamFormat);
			}else{
				LogUtil.error("参数["+sParamName+"] 在登陆信息中不存在/转换失败");
				throw new WsException();
			}			
		}else{
			LogUtil.error("登陆信息在session中不存在，参数["+sParamName+"]转换失败");
			throw new WsException();
		}
	}
	
	/**
	 * 取得XML传入参数的值
	 * @param sParamName 信息项的名称
	 * @return 信息项的值 
	 */
	public String getParamString(String sParamName) throws WsException{
		if (mapParams.containsKey(sParamName)){
			// The cast needs a String; values of another type added through addParam, addObject or
			// addMap throw ClassCastException rather than WsException.
			return (String)mapParams.get(sParamName);
		}
		else{
			LogUtil.error("参数["+sParamName+"] 不存在/转换失败");
			throw new WsException();
		}
	}
	
	/**
	 * 返回bex作为服务器请求
	 * @return
	 */
	public String toXML(){
		// The func attribute is written from sBex, so a suffix after '-' is dropped: sRealBex
		// "q-2" is sent as func "q". Root attributes in mapExtra are not written.
		StringBuffer sXML = new StringBuffer();
		sXML.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		sXML.append("<listbex>");
		sXML.append("<bex func=");
		sXML.append('\"');
		sXML.append(sBex);
		sXML.append('\"');
		sXML.append(">");
		// Element order follows HashMap iteration and is not fixed; keys are written unescaped as
		// element names, and only values are escaped.
		Iterator it = mapParams.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			String sKey = (String)entry.getKey();
			// The "data" parameter is never written.
			if(sKey.equals("data")) continue;
			String sValue = "";
			// A non-String value makes the cast fail, and the empty catch leaves sValue as "", so
			// such a parameter appears as an empty element.
			try{
				sValue = (String)entry.getValue();
			}
			catch(Exception e){
				
			}
			sXML.append("<");
			sXML.append(sKey);
			sXML.append(">");
			sXML.append(FormatUtil.escapeXml(sValue));
			sXML.append("</");
			sXML.append(sKey);
			sXML.append(">");
		}
		sXML.append("</bex>");
		sXML.append("</listbex>");
		return sXML.toString();
	}
	
	/**
	 * BEX转换到值，用于字符串比较
	 * @return
	 */
	@Override
	public String toString(){
		// Joins sBex and then each key and value with no separators, e.g. sBex "q" with {a="1"}
		// gives "qa1"; every value must be non-null, and order follows HashMap iteration.
		StringBuffer sKeyCache = new StringBuffer();
		sKeyCache.append(sBex);
		Iterator it = mapParams.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			String sKey = (String)entry.getKey();
			Object oValue = entry.getValue();
			sKeyCache.append(sKey);
			sKeyCache.append(oValue.toString());
		}
		return sKeyCache.toString();
	}
}
