/*
 * Marks the primary key field. DBUtils.getColumnByField takes its name as the column when the
 * field has no TableColumn.
 */
package com.Ixteto.maxi.scope.store.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The primary key column of an entity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    String name();

    boolean autoIncrement() default false;
}
