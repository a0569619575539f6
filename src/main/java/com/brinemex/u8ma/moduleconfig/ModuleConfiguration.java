/*
 * Builds the JSON that records a user's module and widget entries and sends it to one of two back
 * ends, chosen by the session user's isSendModuleConfigToMA flag. When the flag is set, the config
 * goes out through MARequest as a WAPORTAL saveUserModuleConfig action, and getSaveError checks
 * the reply. Otherwise it goes through CloudAppManager, and Gson parses the reply as a
 * CloudAppConfigSaveResponse. Both routes end in a SaveConfigCallback call. getConfigJson(items,
 * modules) reads the same flag to shape its JSON, so the layout matches the route that saveConfig
 * picks for the same user.
 */
package com.brinemex.u8ma.moduleconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.CloudAppManager;
import com.brinemex.u8ma.entity.CloudApp;
import com.brinemex.u8ma.entity.CloudAppConfigSaveResponse;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.moduleconfig.ModuleConfigListAdapter.ModuleConfigItem;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.view.ModuleItem;

import java.util.Collections;
import java.util.List;

import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class ModuleConfiguration
{
	/**
	 * Picks the route from the session user's flag. Each branch turns its transport reply into
	 * onSuccess or onFail, so callers never handle the raw response.
	 */
	public static void saveConfig( String configJson, String moduleType, final SaveConfigCallback callback )
	{
		if( App.context().getSession().getUser().isSendModuleConfigToMA() )
		{
			saveConfig( configJson, moduleType, new MARequestListener()
			{

				@Override
				public void onResponse( MAResponse response )
				{
					// A null error means success. An empty string still counts as a failure, so
					// this check must test for null and not for emptiness.
					String error = getSaveError( response );
					if( error != null )
					{
						callback.onFail( error );
					}
					else
					{
						callback.onSuccess();
					}
				}
			} );
		}
		else
		{
			saveConfig( configJson, new CloudAppManager.CloudAppResponseCallback()
			{

				@Override
				public void onSuccess( String response )
				{
					// An empty body cannot be parsed, so it is reported as a failure with an empty
					// message and never reaches Gson.
					if( TextUtils.isEmpty( response ) )
					{
						callback.onFail( "" );
						return;
					}
					CloudAppConfigSaveResponse data = new Gson().fromJson( response, CloudAppConfigSaveResponse.class );
					if( data != null && data.isSuccess() )
					{
						callback.onSuccess();
					}
					else
					{
						callback.onFail( data != null ? data.getDesc() : "" );
					}
				}

				@Override
				public void onFail( int errorCode, Throwable t )
				{
					// The error code and the throwable are dropped here. The caller only learns
					// that the save failed, with an empty message.
					callback.onFail( "" );
				}
			} );
		}
	}

	private static void saveConfig( String configJson, CloudAppManager.CloudAppResponseCallback callback )
	{
		CloudAppManager.getInstance().saveCloudAppConfig( configJson, callback );
	}

	public static final String SAVE_USER_MODULE_CONFIG = "saveUserModuleConfig";

	private static void saveConfig( String configJson, String moduleType, MARequestListener listener )
	{
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		// getSaveError reads the result back from the same WAPORTAL component and
		// SAVE_USER_MODULE_CONFIG action, so these names must stay in step with it.
		vo.appendComponent( "WAPORTAL" ).appendAction( SAVE_USER_MODULE_CONFIG ).appendParameter( "moduletype", moduleType ).appendParameter( "config", configJson );

		MARequest request = new MARequest();
		// Sends to the WA servlet URL of the current server, so App.context().getServer() must be
		// set before this runs.
		request.send( App.context().getServer().getUrl( Server.SERVER_SERVLET_WA ), vo, listener );
	}

	/**
	 * Casts items to ModuleItem without a check, so every element must be a ModuleItem or the loop
	 * throws ClassCastException. Entries from items get type 0 and the user's stored widgets get
	 * type 1.
	 */
	public static String getConfigJson( List<Object> items, List<Module> modules )
	{
		ObjectMapper objectMapper = new ObjectMapper();

		ObjectNode root = objectMapper.createObjectNode();

		ArrayNode module = objectMapper.createArrayNode();
		ObjectNode usermodules = objectMapper.createObjectNode();

		User user = App.context().getSession().getUser();

		for( ModuleItem item : (List<ModuleItem>) ( (List<?>) items ) )
		{
			ObjectNode node = objectMapper.createObjectNode();
			node.put( "appid", item.getAppId() );
			node.put( "key", item.getKey() );
			node.put( "type", 0 );
			module.add( node );
		}
		ArrayNode widget = null;
		List<Module> widgets = user.getWidgets();
		if( widgets != null && widgets.size() > 0 )
		{
			widget = objectMapper.createArrayNode();
			for( Module m : widgets )
			{
				ObjectNode node = objectMapper.createObjectNode();
				node.put( "appid", m.getAppId() );
				node.put( "key", m.getKey() );
				node.put( "type", 1 );
				widget.add( node );
			}
		}

		// The MA route expects module and widget at the top level. The cloud route nests them
		// under usermodules and adds the cloud app identifiers.
		if( App.context().getSession().getUser().isSendModuleConfigToMA() )
		{
			root.put( "module", module );
			root.put( "widget", widget );
		}
		else
		{
			usermodules.put( "module", module );
			if( widgets != null )
			{
				usermodules.put( "widget", widget );
			}
			root.put( "usermodules", usermodules );
			addAppInfo( root );
		}

		return root.toString();
	}

	/**
	 * Copies the four identifiers of the current cloud app onto the root. getCloudApp must return
	 * an app here, or the first getter call throws NullPointerException.
	 */
	private static void addAppInfo( ObjectNode root )
	{
		CloudApp app = CloudAppManager.getInstance().getCloudApp();
		root.put( "serviceid", app.getServiceid() );
		root.put( "accountid", app.getAccountid() );
		root.put( "userid", app.getUserid() );
		root.put( "appid", app.getAppid() );
	}

	/**
	 * Builds cloud-route JSON from the user's current modules and widgets plus the newly chosen
	 * items, and returns null for a null or empty list. Existing entries carry only appid and key,
	 * while added ones also carry type. Example: modules A and B, no widgets, and data with one
	 * type-0 item and one type-1 item give module [A,B,item0] and widget [item1].
	 */
	public static String getConfigJson( List<ModuleConfigItem> data )
	{
		if( null == data || data.size() == 0 )
		{
			return null;
		}
		User user = App.context().getSession().getUser();
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode root = objectMapper.createObjectNode();

		ObjectNode usermodules = objectMapper.createObjectNode();
		ArrayNode module = objectMapper.createArrayNode();
		// user.getModules() must be non-null here, unlike widgets, which fall back to an empty
		// list.
		for( Module m : user.getModules() )
		{
			ObjectNode node = objectMapper.createObjectNode();
			node.put( "appid", m.getAppId() );
			node.put( "key", m.getKey() );
			module.add( node );
		}
		ArrayNode widget = objectMapper.createArrayNode();
		for( Module m : user.getWidgets() != null ? user.getWidgets() : Collections.<Module> emptyList() )
		{
			ObjectNode node = objectMapper.createObjectNode();
			node.put( "appid", m.getAppId() );
			node.put( "key", m.getKey() );
			widget.add( node );
		}

		for( ModuleConfigItem m : data )
		{
			ObjectNode node = objectMapper.createObjectNode();
			// The appid comes from the parent's key, not from the item itself.
			node.put( "appid", m.getParent().key );
			node.put( "key", m.key );
			// Any type other than 0 is treated as a widget.
			if( m.type == 0 )
			{
				node.put( "type", 0 );
				module.add( node );
			}
			else
			{
				node.put( "type", 1 );
				widget.add( node );
			}
		}
		usermodules.put( "module", module );
		usermodules.put( "widget", widget );
		root.put( "usermodules", usermodules );
		addAppInfo( root );
		return root.toString();
	}

	/**
	 * Receives the outcome of the public saveConfig. onFail may get an empty message when no text
	 * is available.
	 */
	public static interface SaveConfigCallback
	{
		void onSuccess();

		void onFail( String message );
	}

	/**
	 * Returns null on success and a non-null, possibly empty, message on failure. A transport code
	 * other than 1 yields the response message. With code 1, the WAPORTAL action's result flag
	 * decides, and any nonzero flag fails with its desc. Example: code 1 with flag 0 gives null,
	 * and code 1 with flag 2 and no desc gives "".
	 */
	public static String getSaveError( MAResponse response )
	{
		if( response.getCode() != 1 )
		{
			return response.getMessage() == null ? "" : response.getMessage();
		}
		else
		{
			WAComponentInstancesVO vo = response.getResObject( WAComponentInstancesVO.class );
			ResResultVO result = vo.getComponent( "WAPORTAL" ).getAction( SAVE_USER_MODULE_CONFIG ).getResresulttags();
			if( result.getFlag() != 0 )
			{
				return result.getDesc() == null ? "" : result.getDesc();
			}
		}
		return null;
	}
}
