/*
 * Holds a single process-wide instance through which callers register ISharedResourceListener
 * objects; sendSharedResourceEvent delivers each SharedResourceEvent synchronously to every
 * registered listener on the caller's thread. An event carries its type and the AVM owners it
 * affects.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to manage shared resources between the AVMs for the local progress session
 */
public class SharedResourceManager {
    
    /**
     * Listener type for SharedResourceEvent
     */
    public static interface ISharedResourceListener {
        public void handleEvent(SharedResourceEvent event);
    }   
    
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static SharedResourceManager instance = new SharedResourceManager();
	public static SharedResourceManager getInstance() {
		return instance;
	}
	
	/**
	 * A synchronized list so registration and removal from different threads do not corrupt it.
	 */
	private List<ISharedResourceListener> m_listeners = Collections.synchronizedList(new ArrayList<ISharedResourceListener>());
	public void addSharedResourceListener(ISharedResourceListener listener) {
		// Null and already-registered listeners are ignored.
		if (listener != null && !m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}
	
	public void removeResourceListener(ISharedResourceListener listener) {
		m_listeners.remove(listener);
	}
	
	public void sendSharedResourceEvent(SharedResourceEvent event) {
		// Delivers to a snapshot, so listeners added or removed during delivery do not disturb
		// this loop; an exception from one listener stops delivery to the rest.
		ISharedResourceListener[] listeners = m_listeners.toArray(new ISharedResourceListener[m_listeners.size()]);
		for (ISharedResourceListener sharedResourceListener : listeners) {
			sharedResourceListener.handleEvent(event);
		}
	}	
	
	public static class SharedResourceEvent {
	    public static enum Type {
	        TOOLBOX_LOCATION_CHANGE
	    }
	    
	    private Type m_type;
	    public SharedResourceEvent(Type type, IAVMOwner[] affectedAVMOwners) {
	        this.m_type = type;
	        
	        // A null array becomes an empty one; any other array is passed through
	        // CorePdtUtil.cloneArray.
	        this.affectedAVMOwners = affectedAVMOwners == null ? new IAVMOwner[0] : CorePdtUtil.cloneArray(affectedAVMOwners);
	    }
	    
	    private IAVMOwner[] affectedAVMOwners;

	    public Type getType() {
	        return m_type;	        
	    }
	    
	    /**
	     * Copy of the affected AVM owners that may be 0 in size
	     * 
	     * @return copy of the AVM owner affect by this change
	     */
	    public IAVMOwner[] getAffectedAVMOwners() {
	        // Each call passes the stored array through CorePdtUtil.cloneArray before returning
	        // it.
	        return CorePdtUtil.cloneArray(this.affectedAVMOwners);
	    }
	    
	}
	
	
}
