/*
 * Runs a named service method on a Spring bean, optionally inside a programmatic transaction, and
 * turns every outcome into an IResult. doService reads the bex property map from the request map
 * and routes the call to doAction or doTransaction. Both look up the target bean, find the method
 * named by the service property that takes one HashMap, invoke it with the whole request map, and
 * log calls slower than two seconds. doTransaction wraps the call with newTransaction, commit and
 * rollback, and each of these fetches the transaction manager bean by name. The getPage helpers
 * give subclasses row ranges.
 */
package com.garbefen.core.service;

import com.garbefen.core.Constant;
import com.garbefen.core.context.SpringContextHelper;
import com.garbefen.core.context.WsContext;
import com.garbefen.core.exception.WsException;
import com.garbefen.core.response.IResult;
import com.garbefen.core.response.Result;
import com.garbefen.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class ServiceBean {
	
	/**
	 * Bean name looked up on every transaction operation; changing it points newTransaction,
	 * commit and rollback at another manager.
	 */
	private String transactionManagerName = "transactionManager";

	/**
	 * Computes row bounds for a 1-based page number. Page 3 with size 10 gives from 20 and to 30.
	 * A null argument throws NullPointerException on unboxing.
	 */
	protected HashMap getPage(Integer pageNumber, Integer pageSize){		
		
		HashMap mapPage = new HashMap();
		Integer from = (pageNumber-1)*pageSize;
		Integer to = (pageNumber)*pageSize;
		mapPage.put("from", from);
		mapPage.put("to", to);
		return mapPage;		
	}

	/**
	 * Uses the same arithmetic, but reads pageNumber and pageSize from the map and writes from and
	 * to back into that same map, which is then returned. Both entries must hold Integer values.
	 */
	protected HashMap getPage(HashMap mapParam){		
		
		Integer pageNumber = (Integer)mapParam.get("pageNumber");
		Integer pageSize = (Integer)mapParam.get("pageSize");		
		
		Integer from = (pageNumber-1)*pageSize;
		Integer to = (pageNumber)*pageSize;
		mapParam.put("from", from);
		mapParam.put("to", to);
		return mapParam;		
	}	

	/**
	 * 提交事务
	 * @throws WsException 
	 */
	protected void commit(TransactionStatus status) throws WsException{
		String errDetail;
		PlatformTransactionManager transactionManager = this.getTransactionManager();
		try{
			// Any failure of commit or flush is printed, logged with a fixed message and rethrown
			// as a WsException built from that message alone.
			transactionManager.commit(status);		
			status.flush();
			return;
		}catch(Exception e){
			e.printStackTrace();
			errDetail = "手动提交事务失败";
			LogUtil.info(errDetail);
			System.out.println(errDetail);
			throw new WsException(errDetail);
		}	
	}
	
	/**
	 * 回滚事务
	 */
	protected void rollback(TransactionStatus status){
		String errDetail;
		try{
			PlatformTransactionManager transactionManager = this.getTransactionManager();	
			// Rollback errors are only logged, never thrown, so a caller that is already handling
			// a failure still returns its own result.
			transactionManager.rollback(status);
		}catch(Exception e){
			e.printStackTrace();		
			errDetail = "手动回滚事务失败=="+e.getMessage();
			LogUtil.info(errDetail);
			System.out.println(errDetail);
		}
	}
	
	/**
	 * 获取一个新的事务
	 * @throws WsException 如果获取失败，抛出异常
	 */
	protected TransactionStatus newTransaction() throws WsException{
		String errDetail;
		try{
			PlatformTransactionManager transactionManager = this.getTransactionManager();	
			DefaultTransactionDefinition def = new DefaultTransactionDefinition();							
			// REQUIRES_NEW makes the transaction independent: an existing transaction on the
			// thread is suspended rather than joined.
			def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
			return transactionManager.getTransaction(def);
		}catch(Exception e){
			e.printStackTrace();
			errDetail = "获取一个新的事务失败";
			LogUtil.info(errDetail);
			System.out.println(errDetail);
			throw new WsException(errDetail);
		}
		
	}
	
	
	private PlatformTransactionManager getTransactionManager() throws WsException {
		String errDetail;
		try {
			return (PlatformTransactionManager) WsContext.getBean(transactionManagerName);
		} catch (Exception e) {
			e.printStackTrace();
			errDetail = "获取事务管理器，【" + transactionManagerName + "】失败";
			LogUtil.info(errDetail);
			System.out.println(errDetail);
			throw new WsException(errDetail);
		}
	}
	
	public IResult doService(HashMap mapParam){
		HashMap mapProp = (HashMap)mapParam.get(Constant.WS_BEX_PROPERTY);
		String transaction = (String)mapProp.get(Constant.WS_SERVICE_TRANSACTION);
		// Only a present value other than "true" skips the transaction. "false" goes to doAction,
		// while a missing property or "true" goes to doTransaction.
		if (transaction!=null && !"true".equals(transaction)){
			return this.doAction(mapParam);
		}else{
			return this.doTransaction(mapParam);
		}
	}
	
	public IResult doAction(HashMap mapParam){
		HashMap mapProp = (HashMap)mapParam.get(Constant.WS_BEX_PROPERTY);
		String target = (String)mapProp.get("target");
		String service = (String)mapProp.get("service");

		try {
			Object obj = SpringContextHelper.getBean(target);
			if (obj != null) {		
				Class[] paramClass = new Class[1];
				paramClass[0]= HashMap.class;
				// getDeclaredMethod finds only a method declared on the bean's runtime class
				// itself, with exactly one HashMap parameter. A missing method throws
				// NoSuchMethodException, which becomes a failed result below.
				Method method = obj.getClass().getDeclaredMethod(service, paramClass);
				Object[] argsValue = new Object[1];
				argsValue[0]= mapParam;
				long sl = System.currentTimeMillis();
				IResult rs = (IResult)method.invoke(obj, argsValue);
				long el = System.currentTimeMillis();
				if (el - sl > 2000){
					LogUtil.error("call " + obj.getClass().getName() + "." + method.getName() + ", " + (el - sl));
				}
				return rs;
			} else {
				IResult rs = new Result();
				rs.failed("Bean " + target + " can not be found in spring beans. Please check spring bean configuration.");
				return rs;
			}
		} catch (Exception e) {
			e.printStackTrace();
			IResult rs = new Result();
			// The InvocationTargetException is unwrapped so the failed result carries the
			// service's own exception message rather than the reflection wrapper's.
			if(e instanceof InvocationTargetException){
				InvocationTargetException invocationE = (InvocationTargetException) e;
				Throwable targetE = invocationE.getTargetException();
				rs.failed(targetE.getMessage());
			}else{
				rs.failed(e.getMessage());		
			}				
			return rs;
		}
	}	

	public IResult doTransaction(HashMap mapParam){
		HashMap mapProp = (HashMap)mapParam.get(Constant.WS_BEX_PROPERTY);
		String target = (String)mapProp.get("target");
		String service = (String)mapProp.get("service");
		
		TransactionStatus status = null;
		try {
			status = this.newTransaction() ;
		} catch (Exception e) {
			IResult rs = new Result();
			rs.failed(e.getMessage());					
			return rs;
		}
		try {
			Object obj = SpringContextHelper.getBean(target);
			if (obj != null) {		
				Class[] paramClass = new Class[1];
				paramClass[0]= HashMap.class;
				Method method = obj.getClass().getDeclaredMethod(service, paramClass);
				Object[] argsValue = new Object[1];
				argsValue[0]= mapParam;
				long sl = System.currentTimeMillis();
				IResult rs = (IResult)method.invoke(obj, argsValue);
				// The commit runs whenever the call returns, even when the returned result reports
				// failure. Only a thrown exception leads to rollback. The timing measured below
				// includes the commit.
				if (status!=null){
					this.commit(status);
				}				
				long el = System.currentTimeMillis();
				if (el - sl > 2000){
					LogUtil.error("call " + obj.getClass().getName() + "." + method.getName() + ", " + (el - sl));
				}
				return rs;
			} else {
				IResult rs = new Result();
				rs.failed("Bean " + target + " can not be found in spring beans. Please check spring bean configuration.");
				if (status!=null){
					this.rollback(status);
				}				
				return rs;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed commit also lands here, so rollback is then attempted on that same status.
			// Rollback logs any error from that instead of propagating it.
			this.rollback(status);			
			IResult rs = new Result();
			if(e instanceof InvocationTargetException){
				InvocationTargetException invocationE = (InvocationTargetException) e;
				Throwable targetE = invocationE.getTargetException();
				rs.failed(targetE.getMessage());
			}else{				
				rs.failed(e.getMessage());
			}			
			return rs;
		}
	}

}
