/*
 * A serializable bean naming a tag and holding its group tag links.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user tag that sensors can be grouped under.
 */
public class Taggings implements Serializable
{
	private Integer id;
	private String name;
	/**
	 * Starts as an empty list, so the getter returns a list rather than null unless a setter
	 * stores null.
	 */
	private List<GroupTags> groupTags = new ArrayList();

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<GroupTags> getGroupTags()
	{
		return groupTags;
	}

	public void setGroupTags(List<GroupTags> groupTags)
	{
		this.groupTags = groupTags;
	}

}
