/*
 * Holds one tag row as a greenDAO entity with nullable column fields and plain accessors. Once a
 * DaoSession is attached through __setDaoSession, delete, update and refresh forward to its
 * TagDao, and they throw DaoException when none is attached. Equality and hashing use sibling_id
 * by default, or tag_id after setIsSimilarType(false), so collections treat tags with the same
 * chosen key as one.
 */
package de.greenrobot.model;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class Tag implements Serializable {

    private Long id;
    private Integer tag_id;
    private Integer sibling_id;
    private String value;
    private Integer tag_type;
    private Integer isSystem;
    private Integer isHot;

    /**
     * Transient, so neither the session nor the DAO is carried through Java serialization; a
     * deserialized tag is detached until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TagDao myDao;

    public Tag() {
    }

    public Tag(Long id) {
        this.id = id;
    }

    public Tag(Long id, Integer tag_id, Integer sibling_id, String value, Integer tag_type, Integer isSystem, Integer
            isHot) {
        this.id = id;
        this.tag_id = tag_id;
        this.sibling_id = sibling_id;
        this.value = value;
        this.tag_type = tag_type;
        this.isSystem = isSystem;
        this.isHot = isHot;
    }
    
	/**
	 * Leaves id and sibling_id null, so with the default flag such a tag equals nothing until
	 * setIsSimilarType(false) selects tag_id.
	 */
	public Tag(int tagId, String value) {
        this.tag_id = tagId;
        this.value = value;
	}

	public Tag(String value) {
        this.value = value;
	}
	
	/** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which the active operations below throw.
        myDao = daoSession != null ? daoSession.getTagDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTag_id() {
        return tag_id;
    }

    public void setTag_id(Integer tag_id) {
        this.tag_id = tag_id;
    }

    public Integer getSibling_id() {
        return sibling_id;
    }

    public void setSibling_id(Integer sibling_id) {
        this.sibling_id = sibling_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getTag_type() {
        return tag_type;
    }

    public void setTag_type(Integer tag_type) {
        this.tag_type = tag_type;
    }

    public Integer getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(Integer isSystem) {
        this.isSystem = isSystem;
    }

    public Integer getIsHot() {
        return isHot;
    }

    public void setIsHot(Integer isHot) {
        this.isHot = isHot;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    
    //假如是search tag，则不需要管 tag_type，也就不需要判断tag_id
    //此时，必须按这种方式判断，否则tagId为空导致null point exception
    private boolean isSimilarType=true;
    
    public void setIsSimilarType(boolean b) {
		isSimilarType = b;
	}
	
    @Override
	public boolean equals(Object o) {
		boolean r = false;
		
		if(o==null)
			return r;
		
		// The key is picked by this tag's flag only, and o's flag is ignored. For example, this
		// tag with sibling_id 5 equals another with sibling_id 5 even if their tag_id values
		// differ.
		if(isSimilarType){
			// A null key in this tag leaves r false, whatever o holds.
			if(getSibling_id()!=null)
				r = getSibling_id().equals(((Tag)o).getSibling_id());
		}
		else{ 
			if(getTag_id()!=null)
				r = getTag_id().equals(((Tag)o).getTag_id());
		}
		
		return r;
	}

	/**
	 * Hashes the key that equals compares, so tags equal by that key share a hash.
	 */
	@Override
	public int hashCode() {
		// With a null key the hash is 0; a sibling_id of 7 hashes to 7.
		Integer key = isSimilarType ? getSibling_id() : getTag_id();
		return key == null ? 0 : key.hashCode();
	}

}
