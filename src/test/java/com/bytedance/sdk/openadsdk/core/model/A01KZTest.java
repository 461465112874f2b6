package com.bytedance.sdk.openadsdk.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** kZ forwards to its current model and Lm switches to a backup model by index. */
public class A01KZTest {
    private static class Model extends QWA {
        private final String name;

        Model(String name) {
            this.name = name;
        }

        @Override
        public String AB() {
            return name;
        }
    }

    private static Kjv source(QWA current, List<QWA> backups) {
        return new Kjv() {
            @Override QWA enB() { return current; }

            @Override List<QWA> mc() { return backups; }

            @Override boolean fWG() { return true; }
        };
    }

    @Test
    public void lmSwitchesByTheIndexRules() {
        Model first = new Model("first"), a = new Model("a"), b = new Model("b");
        kZ model = new kZ(source(first, Arrays.asList(a, b)));
        assertEquals("first", model.AB());
        assertFalse(model.QWv());

        model.Lm(-1);
        assertEquals("first", model.AB());
        assertFalse(model.QWv());

        model.Lm(1);
        assertEquals("b", model.AB());
        assertTrue(model.QWv());
        assertTrue(model.equals(b));
        assertEquals(b.hashCode(), model.hashCode());

        // an index past the end falls back to the first backup
        model.Lm(5);
        assertEquals("a", model.AB());
        assertTrue(model.xJa());
    }

    @Test
    public void aNullBackupListReadsAsEmpty() {
        Model given = new Model("given");
        kZ model = new kZ(source(new Model("ignored"), null), given);
        assertEquals("given", model.AB());
        assertNotNull(model.jUt());
        assertTrue(model.jUt().isEmpty());
    }
}
