package com.fennorix.engine.guide;

import com.fennorix.engine.record.RecordStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the ids of completed guide stages in a record store under the key ".guide" and applies
 * them to the shared stage list. initialize returns early while the id list does not exist, which
 * is the case before the constructor sets it and after freeResources. Once the list exists, every
 * stored id completes each stage carrying that id.
 */
public final class GuideProgress extends RecordStore {
	private List stages;
	private List completedIds;

	public GuideProgress(List stages) {
		this.stages = stages;
		completedIds = new ArrayList();
		initialize();
	}

	@Override
	public final void initialize() {
		// A stage whose id was stored jumps straight to its end through completeAll, so it never
		// reports completion a second time.
		if(completedIds == null) {
			return;
		}
		super.initialize();
		for(Iterator i = completedIds.iterator(); i.hasNext();) {
			int j = ((Integer) i.next()).intValue();
			for(Iterator k = stages.iterator(); k.hasNext();) {
				GuideStage stage = (GuideStage) k.next();
				if(stage.hasId(j)) {
					stage.completeAll();
				}
			}

		}

	}

	/**
	 * The id is appended and saved at once, without checking for duplicates, so one id completed
	 * twice is stored twice.
	 */
	public final void markCompleted(int i) {
		completedIds.add(Integer.valueOf(i));
		save();
	}

	@Override
	public final void load(DataInputStream stream)  {
		try {
			completedIds.clear();
			// The record is an int count followed by that many int ids, the same layout save
			// writes, so saving and loading restore the list.
			int i = stream.readInt();
			for(int j = 0; j < i; j++) {
				int k = stream.readInt();
				completedIds.add(Integer.valueOf(k));
			}
		} catch(Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public final void save(DataOutputStream stream)  {
		try {
			stream.writeInt(completedIds.size());
			for(Iterator iterator = completedIds.iterator(); iterator.hasNext(); stream.writeInt(((Integer) iterator.next()).intValue()));
		} catch(Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	protected final String getRecordKey() {
		return ".guide";
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		completedIds.clear();
		completedIds = null;
		stages = null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
