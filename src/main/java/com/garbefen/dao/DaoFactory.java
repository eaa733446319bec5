package com.garbefen.dao;

/**
 * The persistence factory. ContextProperties takes its class loader when the thread's can't be had.
 */
public class DaoFactory {

}
