/*
 * Stores the ApplicationContext that Spring hands to this bean when it is created, and looks beans
 * up in it by name through a static method.
 */
package com.garbefen.core.context;

import com.garbefen.utils.LogUtil;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 使用spring获取bean的帮助类
 */
public class SpringContextHelper implements ApplicationContextAware{

	
	private static ApplicationContext context;


	@Override
	public void setApplicationContext(ApplicationContext context)
										throws BeansException {
		SpringContextHelper.context = context;
		LogUtil.info("spring context:"+SpringContextHelper.context);
	}

    /**
     * Works only after Spring has called setApplicationContext; before then the static context is
     * null.
     */
    public static Object getBean(String beanName){
        
        return context.getBean(beanName);
    }
}
