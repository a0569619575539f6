/*
 * Pairs a type class with a type name. The public typeid field is not set by the constructor and
 * stays null until it is assigned.
 */
package nc.vo.wa.component.common;

/**
 * 定制列表的类型、创建者
 *
 */
public class TypeVO {
    public String typeid;
    public String typeClass;
    public String typeName;

    public TypeVO(String typeClass, String typeName) {
        super();
        this.typeClass = typeClass;
        this.typeName = typeName;
    }
}
