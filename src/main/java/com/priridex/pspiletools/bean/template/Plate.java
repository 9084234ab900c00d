package com.priridex.pspiletools.bean.template;

import java.io.Serializable;
import java.util.List;

/**
 * 说明:版块 A named group of nodes of a template.
 */
public class Plate implements Serializable {
    /** 版块名称 */
    private String name;
    /** 节点 */
    private List<Node> nodes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * May be null; the clash checks skip a plate whose list is null.
     */
    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * Gson builds plates through this constructor.
     */
    public Plate() {
        // default Constructor
    }
}
