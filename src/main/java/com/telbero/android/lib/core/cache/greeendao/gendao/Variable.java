package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "VARIABLE"; context is the variable's scope.
 */
public class Variable {

    public Long id;
    public String value;
    public String name;
    /**
     * This is where CacheVariable.scope is kept.
     */
    public String context;

    public Variable() {
    }

    public Variable(Long id, String value, String name, String context) {
        this.id = id;
        this.value = value;
        this.name = name;
        this.context = context;
    }
}
