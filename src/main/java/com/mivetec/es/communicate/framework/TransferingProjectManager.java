/*
 * A process-wide registry of transferring projects keyed by project ID, created lazily by
 * getInstance. Every map access is serialized on one private lock object.
 */
package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.framework.model.TransferingProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferingProjectManager {

	private static TransferingProjectManager projectManage;

	public static synchronized TransferingProjectManager getInstance() {
		if (projectManage == null)
			projectManage = new TransferingProjectManager();

		return projectManage;
	}

	private Object lock = new Object();

	private Map<String, TransferingProject> map = new HashMap<String, TransferingProject>();

	public void add(TransferingProject project) {
		synchronized (lock) {
			// A project whose ID is already present replaces the earlier entry.
			map.put(project.getProjectID(), project);
		}
	}

	public TransferingProject get(String projectID) {
		synchronized (lock) {
			return map.get(projectID);
		}
	}

	public List<TransferingProject> getAll() {
		synchronized (lock) {
			// Returns a new list copied under the lock, so callers can iterate while others add or
			// remove.
			return new ArrayList<TransferingProject>(map.values());
		}
	}

	public void remove(String projectID) {
		synchronized (lock) {
			map.remove(projectID);
		}
	}
}
