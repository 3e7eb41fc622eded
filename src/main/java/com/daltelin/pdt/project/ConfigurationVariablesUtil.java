package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.preference.CorePreferences;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariable;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * This class contains helper methods for configuration variable resolution
 * 
 *
 */
public class ConfigurationVariablesUtil {

	/**
	 * Replace the configuration variable with the path
	 * @param oePropertyStore property store
	 * @param path Path in which variable is to be replaced
	 * @return Resolved path
	 */

	public static String getResolvedPath(OEPropertyStore oePropertyStore, String path){
		// Null and empty paths are returned unchanged, so the variable tables are only read when
		// there is text to substitute.
		if (CorePdtUtil.isNotEmptyOrNull(path)){
			List<String> variablesList = new LinkedList<String>();
			return getResolvedPath(oePropertyStore, path, variablesList);
		}
		return path;
	}

	/**
	 * Replace the configuration variable with the path
	 * @param oePropertyStore property store
	 * @param path Path in which variables are to be replaced
	 * @param variablesList variables already seen, used to stop endless recursion
	 * @return Resolved path
	 */
	public static String getResolvedPath(OEPropertyStore oePropertyStore, String path, List<String> variablesList){
		// Every known variable is substituted first. A match left over afterwards means a value
		// brought in a further variable, so the method recurses.
		path = getExistingValue(oePropertyStore, path);
		Pattern varexpr = Pattern.compile("@\\{[^@]*\\}"); //$NON-NLS-1$
		Matcher matcher = varexpr.matcher(path);
		// Only the first leftover match is checked. Its name is recorded before recursing, so a
		// name that resolves back to itself stops after one more pass instead of recursing without
		// end.
		if(matcher.find())
		{
			String element = matcher.group(0);
			// Strips the leading "@{" and the trailing "}", so "@{APP}" yields "APP".
			String tempPath = element.substring(2, element.length()-1);
			// If this name has already been seen, the path is returned with the reference still in
			// it rather than looping.
			if(!variablesList.contains(tempPath)){
				variablesList.add(tempPath);
				path = getResolvedPath(oePropertyStore, path, variablesList);
			}
		}
		return path;
	}

	/**
	 * Replaces the configuration variables with actual path
	 * @param oePropertyStore property store
	 * @param path expression which contains variable that needs resolution
	 * @return resolved value
	 */

	private static String getExistingValue(OEPropertyStore oePropertyStore, String path) {
		String pathVariablesNames = null;
		if (oePropertyStore != null) {
			// A project store is expected to hold this property, because split is called on the
			// result without a null check.
			pathVariablesNames = oePropertyStore.getProperty("pvm_config_path_variables"); //$NON-NLS-1$
			String[] keys = pathVariablesNames.split(","); //$NON-NLS-1$
			for(String variableName: keys){
				String value = ""; //$NON-NLS-1$
				// APP and DB take their values from the custom build paths rather than from the
				// per-variable keys.
				if (variableName.equals(Messages.getString("APP"))) { //$NON-NLS-1$
					value = oePropertyStore.getProperty("bld_customapppath"); //$NON-NLS-1$
				} else
					if (variableName.equals(Messages.getString("DB"))) { //$NON-NLS-1$
						value = oePropertyStore.getProperty("bld_customdbpath"); //$NON-NLS-1$
					} else
						value = oePropertyStore.getProperty("pvm_config_path_variables_" + variableName ); //$NON-NLS-1$

				//Use '/' as the path separator
				if(!"".equals(value) && value.contains("\\")){  //$NON-NLS-1$//$NON-NLS-2$
					value = value.replaceAll("\\\\", "/"); //$NON-NLS-1$//$NON-NLS-2$
				}
				String subst = "@\\{" + Pattern.quote(variableName) + "\\}"; //$NON-NLS-1$//$NON-NLS-2$
				// The value is quoted as a literal replacement string, so a '$' or '\' left in it
				// is copied as is. Backslashes are still converted to '/'
				// first.
				path = Pattern.compile(subst).matcher(path).replaceAll(Matcher.quoteReplacement(value));
			}
		}
		// Workspace preferences are applied after the project store, so a name defined at both
		// levels resolves to the project value.
		pathVariablesNames = CorePreferences.getPreference("configPathVariables"); //$NON-NLS-1$
		String[] keys = pathVariablesNames.split(","); //$NON-NLS-1$
		for(String variableName: keys){
			String value = CorePreferences.getPreference("configPathVariables_" + variableName); //$NON-NLS-1$
			if (value.contains("\\")){  //$NON-NLS-1$
				value = value.replaceAll("\\\\", "/");  //$NON-NLS-1$//$NON-NLS-2$
			}
			String subst = "@\\{" + Pattern.quote(variableName) + "\\}";  //$NON-NLS-1$//$NON-NLS-2$
			path = Pattern.compile(subst).matcher(path).replaceAll(Matcher.quoteReplacement(value));
			// A path made only of this marker text is turned into an empty string.
			if(path.equals("!configPathVariables_" + variableName + "!")){ //$NON-NLS-1$//$NON-NLS-2$
				path = ""; //$NON-NLS-1$
			}
		}
		IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
		try {
			// Eclipse's own ${...} variables are resolved last, after the @{...} configuration
			// variables. On failure the error is logged and the partly resolved path is kept.
			path = variableMgr.performStringSubstitution(path);
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
		}
		//Use '/' as the path separator
		if(!"".equals(path) && path.contains("\\")){  //$NON-NLS-1$//$NON-NLS-2$
			path = path.replaceAll("\\\\", "/");  //$NON-NLS-1$//$NON-NLS-2$
		}
		return path;
	}

	public static List<String> getConfigVariables(String pathVariablesNames){
		if (pathVariablesNames != null) {
			// Entries are not trimmed, so "A, B" gives the name " B" with a leading space.
			String[] keys = pathVariablesNames.split(","); //$NON-NLS-1$
			// The list comes from Arrays.asList and is fixed-size, so callers cannot add or remove
			// elements.
			return Arrays.asList(keys);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * A minimal IStringVariable that only carries a name and a description, used to list
	 * configuration variables next to Eclipse's own.
	 */
	public static class OEStringVariable implements IStringVariable {
		private String desc;
		private String name;

		public OEStringVariable(String name, String desc){
			this.name = name;
			this.desc = desc;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDescription() {
			return desc;
		}
	}

	/**
	 * Returns an array of configuration variables
	 * @param oePropertyStore property store
	 * @return array of string variables
	 */
	public static IStringVariable[] getElements(OEPropertyStore oePropertyStore){
		IStringVariable[] projConfigVariables = null;
		List<String> configVars = new ArrayList<String>();

		if (oePropertyStore != null) {
			List<String> variables = getConfigVariables(oePropertyStore.getProperty("pvm_config_path_variables")); //$NON-NLS-1$
			projConfigVariables = new IStringVariable[variables.size()];

			for( int i = 0; i < variables.size(); i++){
				String description = Messages.getString("UserDefined.variable"); //$NON-NLS-1$
				String name = variables.get(i);
				String usage = "Usage: @{" + name +"}."; //$NON-NLS-1$ //$NON-NLS-2$
				if (name.equals(Messages.getString("APP"))) { //$NON-NLS-1$
					description = Messages.getString("APP.description"); //$NON-NLS-1$
				}else if (name.equals(Messages.getString("DB"))) { //$NON-NLS-1$
					description = Messages.getString("DB.description"); //$NON-NLS-1$
				}
				// These project names are collected so that workspace variables with the same name
				// are left out below.
				configVars.add(name);
				projConfigVariables[i] = new OEStringVariable(name, description + "\n" + usage );   //$NON-NLS-1$
			}
		}

		IStringVariable[] prefConfigVariables = getPrefConfigElements(configVars);

		if( oePropertyStore != null ){
			/* Append the project level configuration variables */
			List<IStringVariable> both = new ArrayList<IStringVariable>(prefConfigVariables.length + projConfigVariables.length);
			Collections.addAll(both, prefConfigVariables);
			Collections.addAll(both, projConfigVariables);
			return both.toArray(new IStringVariable[both.size()]);
		} else {
			return prefConfigVariables;
		}
	}
	
	public static IStringVariable[] getPrefConfigElements( List<String> configVars ){
		/* Get the list of Eclipse Variables */
		IStringVariableManager varManager = VariablesPlugin.getDefault().getStringVariableManager();
		IStringVariable[] eclipseVariables = varManager.getVariables();

		List<String> variables = getConfigVariables(CorePreferences.getPreference("configPathVariables")); //$NON-NLS-1$
		List<IStringVariable> preVarList = new ArrayList<IStringVariable>();
		for( int i = 0; i < variables.size(); i++){
			/* Workspace variables not overridden at project level */
			String name = variables.get(i);
			// A workspace variable is skipped when the project defines the same name.
			if (!configVars.contains(name)) {
				String description = "User-defined Progress Developer Studio for OpenEdge configuration variable at workspace preference level."; //$NON-NLS-1$
				String usage = "Usage: @{" + name +"}."; //$NON-NLS-1$ //$NON-NLS-2$
				if (name.equals(Messages.getString("DLC"))) { //$NON-NLS-1$
					description = "Represents root directory of the OpenEdge installation."; //$NON-NLS-1$
				}
				preVarList.add(new OEStringVariable(name, description + "\n" + usage ));   //$NON-NLS-1$
			}
		}

		/* Eclipse variables followed by the workspace configuration variables */
		List<IStringVariable> both = new ArrayList<IStringVariable>(eclipseVariables.length + preVarList.size());
		Collections.addAll(both, eclipseVariables);
		Collections.addAll(both, preVarList.toArray( new IStringVariable[preVarList.size()] ));
		return both.toArray(new IStringVariable[both.size()]);
	}

	/**
	 * Returns the modified variable expression if the variable is PDS OE
	 * @param variableExpression the variable expression
	 * @param oePropertyStore property store, may be <code>null</code>
	 * @return the modified variable expression
	 */
	public static String getModifiedVariableExpression(String variableExpression, OEPropertyStore oePropertyStore) {
		if(isPDSOEVariable(variableExpression, oePropertyStore)) {
			// Swaps the leading character for '@', so "${DLC}" becomes "@{DLC}" when DLC is a
			// configuration variable.
			variableExpression = "@" + variableExpression.substring(1); //$NON-NLS-1$
		}
		return variableExpression;
	}
	
	/**
	 * Returns <code>true</code> if the variable expression is of PDS OE
	 * @param variableExpression the variable expression
	 * @param oePropertyStore property store, may be <code>null</code>
	 * @return <code>true</code> if the variable is of PDS OE, else <code>false</code>
	 */
	private static boolean isPDSOEVariable(String variableExpression, OEPropertyStore oePropertyStore) {
		
		// Assumes the expression has a two-character prefix and a one-character suffix, such as
		// "${X}". An expression shorter than two characters throws.
		String variableName = variableExpression.substring(2, variableExpression.length()-1);
		if (oePropertyStore != null) {
			
			List<String> variables = getConfigVariables(oePropertyStore.getProperty("pvm_config_path_variables")); //$NON-NLS-1$
			
			if(variables.contains(variableName)) {
				return true;
			}
		}
		
		List<String> variables = getConfigVariables(CorePreferences.getPreference("configPathVariables")); //$NON-NLS-1$
		
		if(variables.contains(variableName)) {
			return true;
		}
		
		return false;
	}
	
}
