// Stand-in for the WDA conversion server's client API, which no registry serves.
package com.farm.wda.inter;

import com.farm.wda.exception.ErrorTypeException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface WdaAppInter {

	public Set<String> getSupportTypes() throws RemoteException;

	public void generateDoc(String key, File file, String htmlinfo,
			String authid) throws RemoteException, ErrorTypeException;

	public void generateDoc(String key, File file, String fileTypeName,
			String htmlinfo, String authid) throws RemoteException,
			ErrorTypeException;

	public List<Map<String, String>> getTasksinfo() throws RemoteException;

	public String getUrl(String key, String type) throws RemoteException;

	public String getLogText(String key) throws RemoteException;

	public boolean isGenerated(String key, String type)
			throws RemoteException;
}
