/*
 * Keeps one process-wide map of configuration properties, filled on first read from every
 * .properties file found under the class loader's root directory. getProperty calls init when the
 * map is missing. init walks the directory tree with loadProperties, then passes each key and
 * value to setProperty, which stores it and logs whether an earlier value was replaced. All map
 * reads and writes go through synchronized methods on the single shared instance.
 */
package com.garbefen.core.context;

import com.garbefen.core.Constant;
import com.garbefen.dao.DaoFactory;
import com.garbefen.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *  ContextProperties实现： Web容器属性配置文件管理类（WebSuites配置文件属性容器）
 */
public class ContextProperties
{	
	private static ContextProperties contextProperties = new ContextProperties();
	
	private Map<String, Object> contextPropertiesMap;
	
	public static synchronized ContextProperties getPropertyContext()
	{
		if(contextProperties ==null){
			contextProperties = new ContextProperties();
		}
		return contextProperties;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized <T> T getProperty(String propName)
	{
		if(contextPropertiesMap ==null) 
		{
			init();
			// If no file set any key, setProperty never created the map; an empty map is put in
			// place so the directory scan is not repeated on later calls.
			if(contextPropertiesMap == null)
			{
				contextPropertiesMap = new HashMap<String, Object>();
			}
		}
		Object object = contextPropertiesMap.get(propName);
		if(object == null)
		{
			LogUtil.info("GarbeFen context does not contain property name["+propName+"], the value will be replaced with garbefen framework default setting.");
			// Fallbacks are returned but not stored, so a missing key is logged again on each
			// call; getProperty(WS_PERSISTENCE_TYPE) with no file defining it yields "mybatis",
			// and any other missing key yields null.
			if(Constant.WS_PERSISTENCE_TYPE.equals(propName))
			{
				object = "mybatis";
			}
			else if(Constant.WS_CONTAINER_TYPE.equals(propName))
			{
				object = "web";
			}
			else
			{
				return null;
			}
		}
		return (T)object;
	}
	
	/**
	 * 判断属性Key是否存在，并做出相应或警告
	 * @param key
	 * @param value
	 */
	public synchronized void setProperty(String key,Object value)
	{
		if(contextPropertiesMap ==null) 
		{
			contextPropertiesMap = new HashMap<String, Object>();
		}
		if(key != null)
		{
			// For a duplicate key the file read later wins, and since File.listFiles gives no
			// order guarantee, which file that is can vary.
			if(contextPropertiesMap.containsKey(key))
			{
				LogUtil.info("Web Suites Initialization Warning: property key ["+key+"] is exist! Now property will be reset: key="+key+", lose value="+contextPropertiesMap.get(key)+", value="+value);
			}
			else 
			{
				LogUtil.info("Set property: key="+key+", value="+value);
			}
			contextPropertiesMap.put(key, value);
		} 
	}
	
	/**
	 * Description： load property files found under the root of the application classLoader
	 */
	@SuppressWarnings("unchecked")
	public void init()
	{
		ClassLoader clazzLoader = null;
        try
        {
            clazzLoader = Thread.currentThread().getContextClassLoader();
        }
        catch(SecurityException e)
        {
            clazzLoader = DaoFactory.class.getClassLoader();
        }
		List<File> properties = new ArrayList<File>();
		// Scanning starts at the directory the class loader resolves for "."; level 0 with
		// subdirectory search on loads every .properties file in the whole tree.
		File file =new File(clazzLoader.getResource(".").getPath());
		loadProperties(properties,file,0,true);
		
		for (int i = 0; i < properties.size(); i++) 
		{
			File configProperty = properties.get(i);
			Properties props = new Properties();
			try (InputStream is = new FileInputStream(configProperty)) { 
				props.load(is);
			} catch (IOException e) {
				LogUtil.info("Can not load file " + configProperty.getAbsolutePath() + "...\n ");
				// An unreadable file adds no keys, and loading continues with the next file.
				props = new Properties();
			}
			for (Iterator it = props.entrySet().iterator();it.hasNext();) {
		        Map.Entry element = (Map.Entry) it.next();
		        String key = (String) element.getKey();
		        Object value = element.getValue();
		        setProperty(key, value);
			}
		}
	}
	
	/**
	 * 加载属性文件
	 * @param properties
	 * @param file
	 * @param directoryLevel
	 */
	public void loadProperties(List<File> properties,File file,int directoryLevel,boolean isSearchSubDirectory){
		// The root is level 1. When isSearchSubDirectory is false, only files directly under the
		// root are added: root/a.properties is kept and root/sub/b.properties is skipped.
		directoryLevel++;
		File[] files;
		if(file.isDirectory()){
			files = file.listFiles();
			if (null != files) 
			{
				for( int p = 0; p < files.length; p++ ) 
				{
					if( isSearchSubDirectory || directoryLevel < 2 ) 
					{
						loadProperties(properties,files[p],directoryLevel,isSearchSubDirectory);
					}
				}
			}
			return;
		}
		// Matching ignores case, so App.PROPERTIES is loaded too; directories return earlier and
		// are never added themselves.
		String fileName = file.getName().toLowerCase();
		if(fileName.endsWith(".properties")){
			LogUtil.info("Load property file from "+file.getAbsolutePath());
			properties.add(file);
		}
	}
}
