package com.syraro.onlinedocument.util.impl;

import com.farm.wda.exception.ErrorTypeException;
import com.farm.wda.inter.WdaAppInter;
import com.syraro.onlinedocument.farm.wda.Beanfactory;
import com.syraro.onlinedocument.farm.wda.domain.DocTask;
import com.syraro.onlinedocument.farm.wda.impl.WdaAppImpl;
import com.syraro.onlinedocument.farm.wda.util.AppConfig;
import com.syraro.onlinedocument.util.OfficeViewUtil;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.log4j.Logger;

public class OfficeViewUtilImpl implements OfficeViewUtil {
	private final Logger log = Logger.getLogger(this.getClass());
	private static String imagetype = AppConfig.getString("config.imagetype");
	private static WdaAppInter wda = Beanfactory.getWdaAppImpl();
	private static Set<String> supportTypes = null;
	private static String viewtype = AppConfig
			.getString("config.viewtype");
	
	@Override
	public boolean getlisten(String index,Map<String, Object> map) {
		boolean b = false;
		Queue<DocTask> tasks = WdaAppImpl.tasks;
		if (!tasks.isEmpty()) {
			// No break: if several queued tasks share the key, the last one's state is left in
			// map.
			for (DocTask docTask : tasks) {
				if (index.equals(docTask.getKey())) {
					b = true;
					map.put("state", docTask.getState());
				}

			}
			return b;
		} else {
			return b;
		}

	}

	/* (非 Javadoc)
	 * <p>Title: isChange</p>
	 * @param type
	 * @return
	 * @throws RemoteException
	 * @see com.syraro.onlinedocument.util.OfficeViewUtil#isChange(java.lang.String)
	 */
	@Override
	public boolean isChange(String type) throws RemoteException {

		// Fetched once on first use, then shared by every instance.
		if (supportTypes == null) {
			supportTypes = wda.getSupportTypes();
		}
		// Substring test on the set's toString plus imagetype, not a membership test. "doc" also
		// matches a "docx" entry, an empty type always matches, and a null type throws.
		if (supportTypes.toString().concat(imagetype).indexOf(type) >= 0) {
			return true;

		} else {
			return false;
		}

	}

	/* (非 Javadoc)
	 * <p>Title: generateDoc</p>
	 * @param index
	 * @param file
	 * @param htmlinfo
	 * @param authid
	 * @return
	 * @throws ErrorTypeException
	 * @throws RemoteException
	 * @see com.syraro.onlinedocument.util.OfficeViewUtil#generateDoc(java.lang.String, java.io.File, java.lang.String, java.lang.String)
	 */
	@Override
	public String generateDoc(String index, File file, String htmlinfo,
			String authid)
					throws RemoteException, ErrorTypeException {
		wda.generateDoc(index, file, htmlinfo, authid);
		log.info("\n获得转换任务信息队列" + wda.getTasksinfo());
		// This form skips the presentation-to-HTML switch and always asks for the configured
		// viewtype.
		return wda.getUrl(index, viewtype);
	}
	
	/* (非 Javadoc)
	 * <p>Title: generateDoc</p>
	 * @param index
	 * @param file
	 * @param fileTypeName
	 * @param htmlinfo
	 * @param authid
	 * @return
	 * @throws ErrorTypeException
	 * @throws RemoteException
	 * @see com.syraro.onlinedocument.util.OfficeViewUtil#generateDoc(java.lang.String, java.io.File, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String generateDoc(String index, File file, String fileTypeName,
			 String htmlinfo, String authid)
					throws RemoteException, ErrorTypeException {
		// Normalize first so the task and the getUrl check see the same short type.
		fileTypeName=changeType(fileTypeName);
		wda.generateDoc(index, file, fileTypeName, htmlinfo, authid);
		log.info("\n获得转换任务信息队列" + wda.getTasksinfo());
		return getUrl(index,fileTypeName);
	}

	/* (非 Javadoc)
	 * <p>Title: getTasksinfo</p>
	 * @return
	 * @throws RemoteException
	 * @see com.syraro.onlinedocument.util.OfficeViewUtil#getTasksinfo()
	 */
	@Override
	public List<Map<String, String>> getTasksinfo() throws RemoteException {

		return wda.getTasksinfo();
	}

	/* (非 Javadoc)
	 * <p>Title: getUrl</p>
	 * @param index
	 * @param fileType
	 * @return
	 * @throws RemoteException
	 * @throws ErrorTypeException
	 * @see com.syraro.onlinedocument.util.OfficeViewUtil#getUrl(java.lang.String, java.lang.String)
	 */
	@Override
	public  String getUrl(String index, String fileType) throws RemoteException, ErrorTypeException {
		String now_viewtype=viewtype;
		// Substring test too: "ppt", "pptx" and any fragment, including "", select HTML. Callers
		// pass the type after changeType, so "pptx" arrives as "ppt".
		if((".ppt,pptx").indexOf(fileType)>=0)now_viewtype="HTML";
		return wda.getUrl(index, now_viewtype);
	}

	/* (非 Javadoc)
	 * <p>Title: isEndOrError</p>
	 * @param index
	 * @return
	 * @throws RemoteException
	 * @throws ErrorTypeException
	 * @see com.syraro.onlinedocument.util.OfficeViewUtil#isEndOrError(java.lang.String)
	 */
	@Override
	public boolean isEndOrError(String index)
			throws RemoteException, ErrorTypeException {
		 boolean isEndOrError=false;
		 boolean isError=false;
		 boolean isHaveFile=false;
			// No log yet counts as no error; the match on "error" is case-sensitive.
			if (wda.getLogText(index)==null) {
				isError=false;
			}else{
				isError=wda.getLogText(index).indexOf("error")>=0;
				
			}
			// Both formats are checked because getUrl may switch presentations to HTML instead of
			// the configured viewtype.
			if(wda.isGenerated(index,viewtype)||wda.isGenerated(index,"HTML")){
				isHaveFile=true;
			}
			if(isHaveFile||isError){
				isEndOrError=true;
			}else{
				isEndOrError=false;
			}
			log.info("\n"+viewtype+" isHaveFile>>>"+isHaveFile);

		return isEndOrError;
	}

	/* (非 Javadoc)
	 * <p>Title: getViewType</p>
	 * @return
	 * @see com.syraro.onlinedocument.util.OfficeViewUtil#getViewType()
	 */
	@Override
	public String getViewType() {
		return viewtype;
	}
	private String changeType(String fileTypeName){

			// A null type throws here; unlisted types pass through unchanged.
			switch (fileTypeName) {
			case "docx":
				fileTypeName="doc";
				break;
			case "xlsx":
				fileTypeName="xls";
				break;
			case "pptx":
				fileTypeName="ppt";
				break;

			default:
				break;
			}
			
			return fileTypeName;
		


	}

}
