package com.syraro.onlinedocument.util;

import com.farm.wda.exception.ErrorTypeException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Front for document preview conversion. The key given to generateDoc names the task later in
 * getlisten, getUrl and isEndOrError. Both generateDoc forms add a task and return its preview
 * address at once. That address is worth loading only after isEndOrError reports true, which means
 * a generated file exists or the task log holds an error.
 */
public interface OfficeViewUtil {

	/**
	 * 文件转换状态监听<br>
	 * 
	 * @param key
	 * @param map
	 * @return
	 */
	public boolean getlisten(String key, Map<String, Object> map);

	/**
	 * 文件类型是否可转换<br>
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public boolean isChange(String type) throws RemoteException;

	/**
	 * 添加生成任务<br>
	 * 
	 * @param key
	 * @param file
	 * @param fileTypeName
	 * @param htmlinfo
	 * @param authid
	 * @return
	 * @throws ErrorTypeException
	 * @throws RemoteException
	 */
	public String generateDoc(String key, File file, String fileTypeName,
			String htmlinfo, String authid) throws RemoteException,
			ErrorTypeException;

	/**
	 * 添加生成任务:文件名中自带文件类型<br>
	 * 
	 * @param key
	 * @param file
	 * @param htmlinfo
	 * @param authid
	 * @return
	 * @throws ErrorTypeException
	 * @throws RemoteException
	 */
	public String generateDoc(String key, File file, String htmlinfo,
			String authid) throws RemoteException,
			ErrorTypeException;

	/**
	 * 获取转换任务队列信息<br>
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public List<Map<String, String>> getTasksinfo() throws RemoteException;

	/**
	 * 返回预览子地址<br>
	 * 
	 * @param index
	 * @param fileType
	 * @return
	 * @throws ErrorTypeException
	 * @throws RemoteException
	 */
	public String getUrl(String index, String fileType)
			throws RemoteException, ErrorTypeException;

	/**
	 * 监听是否完成转换<br>
	 * 
	 * @param index
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws ErrorTypeException
	 */
	public boolean isEndOrError(String index) throws RemoteException,
			ErrorTypeException;

	/**
	 * 返回预览类型htmlinfo<br>
	 * 
	 * @return
	 */
	public String getViewType();

}
