package de.obrivik.dbadmin;

/**
 * Ein Eintrag der Tabelle themenbaum, als erlaubt markiert, wenn der User das Recht darauf hat
 */
class SxThemenEintrag2 {
	private Integer tid;
	private String name;
	private Integer parent;
	private boolean erlaubt;

	SxThemenEintrag2(Integer tid, String name, Integer parent, boolean erlaubt) {
		this.tid = tid;
		this.name = name;
		this.parent = parent;
		this.erlaubt = erlaubt;
	}

	public Integer getTid() {
		return tid;
	}

	public Integer getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isErlaubt() {
		return erlaubt;
	}

	public void setErlaubt(boolean erlaubt) {
		this.erlaubt = erlaubt;
	}

	public String toString() {
		return name;
	}
}
