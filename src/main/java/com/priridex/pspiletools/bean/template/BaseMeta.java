/*
 * Serves as a base for objects that keep a reference to the Template they were built from. It
 * makes a deep copy by writing the whole object through Java serialization and reading it back.
 * The copy includes the template and everything reachable from it, so each of those must be
 * Serializable, or writeObject throws NotSerializableException.
 */
package com.priridex.pspiletools.bean.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseMeta implements Serializable, Cloneable {
    /** 用于记录模板原始信息 */
    private Template template;

    /**
     *  获取值
     * @return 模板原始数据不包含值
     */
    public Template getTemplate() {
        return template;
    }

    /** 深度拷贝，并将对象返回为Object类型，使用时要进行强转
     */
    public Object deepClone() throws Exception {
        //将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        //将流序列化成对象
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }

    /**
     * 设置模板
     */
    public void setTemplate(Template template) {
        this.template = template;
    }

    public BaseMeta() {
        // default Constructor
    }
}
