package com.adventnet.nms.extranet.utils.server;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.severity.SeverityAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The <code>NmsWrapperUtil</code> class provides the util method to lookup the APIs like TopoAPI,UserStorageAPI. The various Modules of the ExtranetProxy can use this utility to access the API for performing required operations.
 */
public class NmsWrapperUtil
{
	private static UserStorageAPI storeApi = null;
	private static boolean nms_started=false;

	public static SeverityInfo sevInfo=null;

	private static int idToQueryEvent = -1;
	private static int idToQueryAlert = -1;
	private static int idToQueryMaxEventTime = -1;

	private static boolean initialized=false;

	private static int[] idleTimeValues = {600,1200,1800,2400};

	/**
	 * Fetched lazily. If getInstance throws, sevInfo stays null, this call returns null, and the
	 * next call tries again.
	 */
	public static SeverityInfo getSeverityInfo() {
		if(sevInfo == null){
			SeverityAPI sevapi = (SeverityAPI) NmsUtil.getAPI("SeverityAPI");
			try {
				sevInfo = sevapi.getInstance();
			} catch (Exception e) {
			}
			return sevInfo;
		}
		return sevInfo;
	}

	/** 
	 * This method waits till webnms modules are started.
	 */
	public static void waitTillWebNMSModulesAreStarted() {
		// Set only after every module has reported ready, so later calls return at once without
		// polling.
		if (nms_started) {
			return;
		}

		// Polls every 50 ms with no timeout, so this blocks for as long as the modules take to
		// start. Interrupts are ignored.
		while (!NmsUtil.webNMSModulesStarted) {
			try {
				Thread.sleep(50);
			} catch (Exception e)
			{
			}
		}

		// Waits on each run-process module in turn until it reports isInitialized. Only then is
		// the started flag set.
		Enumeration rpms = NmsUtil.runProcessModules.elements();
		while(rpms.hasMoreElements()){
		    RunProcessInterface rEx = (RunProcessInterface)rpms.nextElement();	
			
			while (!rEx.isInitialized()){ 
				try {
					Thread.sleep(50); 
				} catch (Exception ex)
				{
				}
			}
		} 
		nms_started = true;	
	}

	/**
	 * returns true if the server is initialized.
	 * @return the flag which indicates if the server is initialized.
	 */
	public static boolean isServerInitialized(){
		return initialized;
	}

	/**
	 * Sets the flag which indicates if the server is initialized.
	 * @param initialized 
	 */
	public static void setIsServerInitialized(boolean initialized){
		NmsWrapperUtil.initialized=initialized;
	}
	
	/**
	 * Returns the instance of TopoAPI held by DBServer, which may be null.
	 * @see com.adventnet.nms.topodb.TopoAPI
	 * @see com.adventnet.nms.topodb.DBServer
	 * @return <code>TopoAPI</code> 
	 */
	public static TopoAPI getTopoAPI() {
		return DBServer.topodb;
	}

	/**
	 * Blocking call, returns the instance of UserStorageAPI
	 * @see com.adventnet.nms.store.UserStorageAPI
	 * @return <code>UserStorageAPI</code> 
	 */
	public static UserStorageAPI getUserStorageAPI() {
		// Polls every 200 ms until the API is registered. The result is cached, so only the first
		// call can block.
		if (storeApi == null) {
			while ((storeApi = (UserStorageAPI)NmsUtil.getAPI("UserStorageAPI")) == null) { //NO I18N
				try {
					Thread.sleep(200);
				}catch (InterruptedException ie){}
			}
		}
		return storeApi;
	}

	/**
	 * Register the <code>TopoObserver</code> with <code>TopoAPI</code>
	 * @see com.adventnet.nms.topodb.TopoObserver
	 * @see com.adventnet.nms.topodb.TopoAPI
	 * @see com.adventnet.nms.topodb.DBServer
	 * @param observer the topo observer
	 */
	public static void registerWithTopoAPI(TopoObserver observer) {
		TopoAPI topoAPI = null;
		// DBServer.topodb may still be null during startup, so this waits for it. An exception
		// from register is swallowed.
		while( (topoAPI = getTopoAPI()) == null) {
			try {
				Thread.sleep(200);
			}
			catch (InterruptedException ie){
			}
		}
		try {
			topoAPI.register(observer);
		} catch(Exception e){
		}
	}

	/**
	 * Register the <code>TopoActionListener</code> with <code>TopoAPI</code>
	 * @see com.adventnet.nms.topodb.TopoActionListener
	 * @see com.adventnet.nms.topodb.TopoAPI
	 * @see com.adventnet.nms.topodb.DBServer
	 * @param listener the topoactionlistener
	 */
	public static void registerWithTopoAPI(TopoActionListener listener) {
		TopoAPI topoapi = null;

		// Same wait as the observer overload. A failed registration is silently dropped.
		while( (topoapi = getTopoAPI()) == null) {
			try {
				Thread.sleep(200);
			}
			catch (InterruptedException ie){
			}
		}
		try {
			topoapi.register(listener);
		} catch(Exception e){
		}
	}

	/**
	 * Blocking call, gets the instance of <code>CommonModuleAPI</code>
	 * @see com.adventnet.nms.util.CommonModuleAPI
	 * @param name is the api name to obtain.
	 * @return <code>CommonModuleAPI</code> 
	 */
	public static Object getAPI(String name){

		Object api = null;
		// Never returns null, but it is not cached: every call looks the API up again and blocks
		// until it exists.
		while( (api = NmsUtil.getAPI(name)) == null){
			try{
				Thread.sleep(200);
			}	catch (InterruptedException ie){ }
		}
		return api;
	}


	private static boolean distributed = false;

	/**
	 * If Distribution is on. 
	 * @return the flag which indicates if distribution is on.
	 */
	public static boolean isDistributed() {
		return distributed;
	}

	/**
	 * Set the distribution flag.
	 * @param dist flag to indicate if the distribution is on.
	 */
	public static void setDistributed(boolean dist) {
		distributed = dist;
	}


	public static ConnectionPool getConnectionPool() {
		return ConnectionPool.getInstance();
	}


	/**
	 * Returns the SEVERITY of the entity's alert. If there is none, it returns the severity of the
	 * entity's event with the latest TTIME. It returns -1 when neither is found or a query fails.
	 */
	public static int getSeverityForEntity(String entity)
	{
		int result = -1;
		ResultSet rs = null;

		ConnectionPool connectionPool = NmsUtil.relapi.getConnectionPool();
		PreparedStatementWrapper wrapper = null;
		PreparedStatementWrapper wrapper1 = null;

		try
		{
			// The statement is registered with the pool once, and its id is reused on later calls.
			if (idToQueryAlert == -1) {
				prepareAlertQueryStatement();
			}
			wrapper = connectionPool.fetchPreparedStatement(idToQueryAlert);
			PreparedStatement pstmt = wrapper.getPreparedStatement();
			pstmt.setString(1, entity);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				result = rs.getInt("SEVERITY" );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if (rs!=null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			connectionPool.returnPreparedStatement(wrapper);
			// Already returned, so a failure before the event query's fetch does not return it again.
			wrapper = null;
		}
		// -1 means no alert row was read, so only then are events consulted.
		if (result != -1)
			return result;

		// No alert found, fall back to the latest event of the entity
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		long ttm = 0;
		try
		{
			// Either id missing re-registers both event statements together, because the two
			// queries are always used as a pair.
			if (idToQueryEvent == -1 || idToQueryMaxEventTime == -1) {
				prepareEventQueryStatement();
			}
			wrapper1 = connectionPool.fetchPreparedStatement(idToQueryMaxEventTime);
			PreparedStatement pstmt = wrapper1.getPreparedStatement();
			pstmt.setString(1, entity);
			rs2 = pstmt.executeQuery();
			if (rs2.next())
			{
				// MAX over no matching rows yields SQL NULL, which getLong reads as 0. The second
				// query then looks for TTIME = 0.
				ttm = rs2.getLong(1);
			}

			wrapper = connectionPool.fetchPreparedStatement(idToQueryEvent);
			PreparedStatement pstmt1 = wrapper.getPreparedStatement();
			pstmt1.setString(1, entity);
			pstmt1.setLong(2, ttm);
			rs1 = pstmt1.executeQuery();
			if (rs1.next())
			{
				result = rs1.getInt("SEVERITY" );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if (rs1!=null) {
					rs1.close();
				}
				if (rs2!=null) {
					rs2.close();
				}
			} catch (Exception e) {
			}
			connectionPool.returnPreparedStatement(wrapper);
			connectionPool.returnPreparedStatement(wrapper1);
		}
		return result;
	}

	private static void prepareAlertQueryStatement() {
		StringBuffer sb = new StringBuffer();
  	  	sb = sb.append ("select SEVERITY"); //No I18N
  	  	sb = sb.append (" from "); //No I18N
  	  	sb = sb.append ("Alert where ENTITY = "); //No I18N
  	  	sb = sb.append("?"); //No I18N
		idToQueryAlert = NmsUtil.relapi.getConnectionPool().getPreparedStatementID(sb.toString());
	}

	/**
	 * Two steps: first find the latest TTIME, then read SEVERITY at that time. If several events
	 * share that TTIME, the first row returned wins.
	 */
	private static void prepareEventQueryStatement() {
		StringBuffer sb = new StringBuffer ();
  	  	sb.append ("select MAX(TTIME)"); //No I18N
  	  	sb.append (" from "); //No I18N
  	  	sb = sb.append ("Event where ENTITY = "); //No I18N
  	  	sb = sb.append("? "); //No I18N
		idToQueryMaxEventTime = NmsUtil.relapi.getConnectionPool().getPreparedStatementID(sb.toString());

	  	sb = new StringBuffer ();
  	  	sb = sb.append ("select SEVERITY"); //No I18N
  	  	sb = sb.append (" from "); //No I18N
  	  	sb = sb.append ("Event where ENTITY = "); //No I18N
  	  	sb = sb.append("?"); //No I18N
  	  	sb = sb.append(" and TTIME = "); //No I18N
  	  	sb = sb.append("?"); //No I18N
		idToQueryEvent = NmsUtil.relapi.getConnectionPool().getPreparedStatementID(sb.toString());
	}

	public static Vector getContainersOfNetwork(String networkName) {
		StringBuffer strBuff = new StringBuffer();
		// Column names go through RelationalUtil.getAlias so they match the names mapped in the
		// relational schema. The result lists the container parent nodes of the IP addresses in
		// networkName.
		strBuff.append("select "+RelationalUtil.getAlias("PARENTNODE")+
			 " from IpAddress, ManagedObject where IpAddress."+RelationalUtil.getAlias("PARENTNODE")+
			 " = ManagedObject."+RelationalUtil.getAlias("NAME")+
			 " and ManagedObject."+RelationalUtil.getAlias("ISCONTAINER")+" ='true' and " +
			 "IpAddress."+RelationalUtil.getAlias("PARENTNET")+" = ?" );
		strBuff.append(";");

		String queryString = strBuff.toString();

		Vector contVector = new Vector();

		ResultSet rs = null;
		PreparedStatement stmt = null;
		Connection connection = null;

		try
		{
			connection = getConnectionPool().getConnection();
			stmt = connection.prepareStatement(queryString);
			stmt.setString(1, networkName);
			rs = stmt.executeQuery();

			while (rs.next())
			{
				contVector.addElement(rs.getString(1));
			}
			rs.close();
			stmt.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try{
				if (rs != null) {
					rs.close();
				}
				String dbUsed = PureServerUtils.getDatabaseName().trim().toLowerCase();
				// Only database names containing "solid" or "flowengine" get an explicit commit
				// after this read, when their connection has auto-commit off.
				boolean autoCommitOff = ((dbUsed.indexOf("solid") != -1) || (dbUsed.indexOf("flowengine") != -1));
				if (autoCommitOff && !connection.getAutoCommit()) {
					connection.commit();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}

		return contVector;
	}

	/**
	 * Fills the shared array with 1x to 4x the interval. For example, interval 300 gives 300, 600,
	 * 900, 1200. A non-positive interval leaves the last values in place (initially 600 to 2400).
	 * Every caller receives the same array instance.
	 */
	public static int[] getIdleTimeValues(int interval) {
		if (interval > 0) {
			for (int k = 0; k < idleTimeValues.length; k++) {
				idleTimeValues[k] = interval + ((interval)*k);
			} 
		}
		return idleTimeValues;
	}


	private static boolean isDMS = false;
	/**
	 * Sets the flag which indicates if the server is in DMS mode.
	 * @param dms
	 */
	public static void setIsDMS(boolean dms){
		isDMS=dms;
	}
	/**
	 * Get the flag to indicate if the server is in DMS mode.
	 * @return boolean flag to indicate if dms is on.
	 */
	public static boolean isDMS() {
		return isDMS;
	}

	private static Properties commProps = new Properties();
	public static void setCommProps(Properties props) {
		// Merges into the existing properties: keys absent from props keep their old values.
		// getCommProps returns this same live object.
		commProps.putAll(props);
	}

	public static Properties getCommProps() {
		return commProps;
	}
}
