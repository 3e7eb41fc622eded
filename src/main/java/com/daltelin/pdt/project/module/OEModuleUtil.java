package com.daltelin.pdt.project.module;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.Server;

import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.OEFacetUtil;

/**
 * The ABL module types and the modules of a project.
 */
public class OEModuleUtil {

	public static final String APPSERVER_MODULE = "openedge.appserver"; //$NON-NLS-1$
	public static final String ABL_APPSERVER_MODULE = "pasoe.appserver"; //$NON-NLS-1$
	public static final String WEBSPEED_MODULE = "openedge.webspeed"; //$NON-NLS-1$
	public static final String STATICWEB_MODULE = "openedge.staticweb"; //$NON-NLS-1$

	/**
	 * TYPES and TYPE_NAMES are parallel: the name at each index belongs to the type at that index,
	 * so both must change together.
	 */
	private static final String[] TYPES = { APPSERVER_MODULE, ABL_APPSERVER_MODULE, WEBSPEED_MODULE, STATICWEB_MODULE };

	private static final String[] TYPE_NAMES = { "AppServer", "ABL AppServer", "WebSpeed", "Static Web" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	public static IModuleType[] getOpenEdgeModuleTypes() {
		IModuleType[] types = new IModuleType[TYPES.length];
		for (int i = 0; i < TYPES.length; i++) {
			types[i] = new Server.ModuleType(TYPES[i], TYPE_NAMES[i]);
		}
		return types;
	}

	/** The project's modules of an ABL type. */
	public static IModule[] getOpenEdgeModules(IProject project) {
		List<IModule> modules = new ArrayList<IModule>();
		// Type ids differ, so a module matches at most one type and is added once.
		for (IModule module : ServerUtil.getModules(project)) {
			for (String type : TYPES) {
				if (isOfType(module, type)) {
					modules.add(module);
				}
			}
		}
		return modules.toArray(new IModule[modules.size()]);
	}

	public static boolean isAppserverModule(IModule module) {
		return isOfType(module, APPSERVER_MODULE);
	}

	public static boolean isABLAppserverModule(IModule module) {
		return isOfType(module, ABL_APPSERVER_MODULE);
	}

	public static boolean isWebSpeedModule(IModule module) {
		return isOfType(module, WEBSPEED_MODULE);
	}

	public static boolean isStaticWebModule(IModule module) {
		return isOfType(module, STATICWEB_MODULE);
	}

	/** Whether the project has the WebSpeed facet. */
	public static boolean isWebspeedProject(IProject project) {
		// False for a project that is not faceted or cannot be read.
		return OEFacetUtil.isProjectContiansFacetID(project, IOpenEdgeFacetConstants.OPENEDGE_WEBSPEED);
	}

	private static boolean isOfType(IModule module, String type) {
		// A null module, or one without a module type, is of no type.
		return module != null && module.getModuleType() != null && type.equals(module.getModuleType().getId());
	}
}
