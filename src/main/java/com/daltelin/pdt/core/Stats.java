/*
 * Collects performance timing records as formatted INFO statuses in an in-memory list and writes
 * them to the plugin log in one batch. Every log overload funnels into the five-argument string
 * version, which builds one tab-separated line from a code, the duration divided by 1000, a
 * timestamp, an optional path and an optional description. Nothing is recorded unless PERF is true
 * and the log is non-null. When PERF is true, a workbench listener registered at class load
 * flushes and empties the buffer after shutdown through persistBuffer.
 */
package com.daltelin.pdt.core;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class Stats {

	/**
	 * Each constant pairs a short tag, printed as "[PERF-tag]", with the default description text;
	 * OTHER has an empty tag, so free-form entries print as "[PERF-]".
	 */
	public enum Activity {
		OTHER("", ""), 
		
		LEXING("lexing", "Lexing time."),
		AST_SKEL("astskel", "Skeltal AST Built."),
		AST_FULL("astfull", "Full AST Built."),
		
		RECON_FULL("recfull", "Building and notifying full AST has finished."),
		RECON_DIET("recdiet", "Building and notifying DIET AST has finished."),
		RECON_SRC_VIEWER_SKEL("recsrcviewerskel", "Notifying all the source viewer reconcilation listeners in skeletal case."),
		RECON_SRC_VIEWER_FULL("recsrcviewerfull", "Notifying all the source viewer reconcilation listeners in full case."),
		
		COMPUT_BIND("computbind", "Compute bindings."),
		COMPUT_BIND_FULL("computbindfull", "Compute bindings full."),
		COMPUT_BIND_DIET("computbinddiet", "Compute bindings diet."),
		
		CA_SMART("casmart", "Computing Content Assist proposals for smart scheme."),
		CA_FULL("cafull", "Computing Content Assist proposals for old scheme."),
		SAVE_CASE("savecase", "Keyword casing on save."),
		SAVE_COMP("savecomp", "Compiling on save."),
		SAVE_FULL("savefull", "Total time for file save."),
		REC_KEY("reckey", "Keyword casing reconcile task."),
		SYN_CHK("synchk", "Check syntax background task."),
		
		OL_MODEL("olmodel", "Time for recalculating outline model."),
		OL_DISP_FULL("oldispfull", "Time for udpating UI including scheduling time."),
		OL_DISP_ACT("oldispact", "Time for udpating UI, actual working time."),
		OL_GETDATA("olgetdata", "Time for getting AST data in outline."),
		
		CM_INIT("cminit", "Rebuilding of code model."),
		CM_BLD_PRJ("cmbldprj", "Building TOC of project."),
		CM_BLD_LIB("cmbldlib", "Building TOC of a lib."),
		CM_PROPTH("cmpropth", "Updating code model for propath change."),
		OTM_PRELD("otmpreld", "OTM preloadType:"),
		VD_EARLYAST("vdearlyast", "VisualDesignerLoadDesigner early createAST:"),
		VD_TYPCACHEPRE("vdtypcachpr", "VisualDesignerTypeCache preloading types"),

		IPCSER("ipcser","Total time for IPC CodeDOM Msg Serialze"),
		IPCSER_CONV("ipcserconv","Time for conversion in IPC CodeDOM Msg Serialze"),
		IPCSER_UMRSH("ipcserumrsh","Time for unmarshalling in IPC CodeDOM Msg Serialze"),
		IPCSER_RSXREAD("ipcserrsxred","Time for reading RSX bytes in IPC CodeDOM Msg Serialze"),
		IPCSER_RSXFLT("ipcserrsxflt","Time for filtering RSX bytes in IPC CodeDOM Msg Serialze"),
		IPCSER_ASTSNC("ipcserastsnc","Time for Getting AST in IPC CodeDOM Msg Serialze"),
		IPCDSER("ipcdser","Total time for IPC CodeDOM Msg DeSerialze"),
		VDFRMLOAD("vdfrmlod","Total time for VisualDesigner form loading"),
		VDFRMLOAD_AST("vdfrmlodast","Time for getting AST in VisualDesigner form loading"),
		VDFRMLOAD_CDOM("vdfrmlodcdom","Time for Creating codedom in VisualDesigner form loading"),
		VDFRMLOAD_EXEC("vdfrmlodexec","Time for executing codedom in VisualDesigner form loading"),
		
		PP_COMPLETE("ppcomplete", "Total time for preprocessing"), 
		PP_SRCANAL("ppsrcanal", "Time for analyzing source tokens"), 
		PP_FILESYNC("ppfilesync", "File for syncing editor text to temp-file"),
		PP_COREAPI("ppcoreapi", "Time for callling the core API"), 
		PP_DATAANAL("ppdataanal", "Time for analyzing core pp data"), 
		PP_SUBST("ppsubst", "Time for pp expansion"), 
		
		PPHL_ANAL("pphlanal", "Time for analyzing inactive highlight regions and positions"), 
		PPHL_REP("pphlrep", "Time for the repainting(ui-thread)"),
		
		LOAD_MOBILE_TEMPLATES("tempLoad", "Time taken to load templates from Mobile App Builder");
		public final String code;
		public final String description;
		Activity(String code, String description) {
			this.code = code;
			this.description = description;
		}
	}

	/**
	 * Read once at class initialization, so it decides both whether the shutdown listener is
	 * registered and whether any entry is ever buffered.
	 */
	public static final boolean PERF = OECommonLogPref.LOG_PREF;
	/**
	 * Entries accumulate here for the whole session until persistBuffer writes and clears them.
	 */
	public static List<IStatus> statusBuffer = new LinkedList<IStatus>();
	private static final ILog log = OECommonServicesPlugin.getDefault().getLog();
	
	static{
		// The listener flushes the buffer only after shutdown completes and then deregisters
		// itself; preShutdown always returns true, so it never vetoes shutdown.
		if(PERF) {
			PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
				public void postShutdown(IWorkbench workbench) {
					persistBuffer();
					PlatformUI.getWorkbench().removeWorkbenchListener(this);
				}
				public boolean preShutdown(IWorkbench workbench, boolean forced) {
					return true;
				}
			});
		}
	}

	/**
	 * Returns null when the document is null or when the default buffer manager has no text file
	 * buffer connected for it.
	 */
	public static IPath getLocation(IDocument doc) {
		if(doc == null)
			return null;
		
		IPath loc = null;
		ITextFileBufferManager bufferManager = ITextFileBufferManager.DEFAULT;
		ITextFileBuffer fileBuf = bufferManager.getTextFileBuffer(doc);
		if (fileBuf != null) {
			loc = fileBuf.getLocation();
		}
		return loc;
	}

	/**
	 * Free-form entry with timestamp 0 and no path.
	 */
	public static void log(String desciption, long duration) {
		if(PERF && log != null) {
			log(Activity.OTHER.code, duration, 0, (IPath)null, desciption);
		}
	}

	public static void log(Activity act, long duration, long timeStamp) {
		if(PERF &&  log != null) {
			log(act.code, duration, timeStamp, (IPath)null, act.description);
		}
	}

	public static void log(Activity act, long duration, long timeStamp, IDocument doc) {
		if(PERF && log != null) {
		log(act, duration, timeStamp, getLocation(doc));
		}
	}
	
	public static void log(Activity act, long duration, long timeStamp, IPath path) {
		if(PERF && log != null) {
			log(act.code, duration, timeStamp, path, act.description);
		}
	}

	/**
	 * The value is appended with no separator, e.g. "OTM preloadType:" plus "Foo" gives "OTM
	 * preloadType:Foo".
	 */
	public static void log(Activity act, long duration, long timeStamp, String val) {
		if(PERF && log != null) {
			log(act.code, duration, timeStamp, (IPath)null, act.description + val);
		}
	}
	
	/**
	 * Example: code "lexing", duration 5000, timestamp 42, no path, description "Lexing time."
	 * yields "[PERF-lexing] \t\tDuration:5 \t\tTimeStamp:42 \t\t[Description:Lexing time.] ".
	 */
	public static void log(String code, long duration, long timeStamp, IPath path, String description) {
		if(PERF && log != null) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("[PERF-");
			buffer.append(code);
			buffer.append("]");
			buffer.append(" \t\t");
			buffer.append("Duration:");
			// Integer division drops the remainder, so 5999 prints as 5.
			buffer.append(duration/1000);
			buffer.append(" \t\t");
			buffer.append("TimeStamp:");
			buffer.append(timeStamp);
			buffer.append(" \t\t");

			// The path and description sections are left out entirely when null rather than
			// printed empty.
			if (path != null) {
				buffer.append("[Path:");
				buffer.append(path);
				buffer.append("] \t\t");
			}
			if (description != null) {
				buffer.append("[Description:");
				buffer.append(description);
				buffer.append("] ");
			}
			// Only buffered here; nothing reaches the log until persistBuffer runs.
			statusBuffer.add(new Status(IStatus.INFO, "com.daltelin.pdt.core", IStatus.OK, buffer.toString(), null));
		}
	}

	/**
	 * If writing any status throws, the remaining entries and the clear are skipped, so the buffer
	 * keeps every entry it held.
	 */
	public static void persistBuffer() {
		try {
			if (PERF) {
				for (IStatus s : statusBuffer) {
					log.log(s);
				}
			}
			// Runs even when PERF is false.
			statusBuffer.clear();
		} catch (Exception e) {
			// failures while flushing are ignored
		}
	}
}
