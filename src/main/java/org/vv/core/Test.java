/*
 * Prints the names under one fixed directory tree twice, first depth-first by recursion and then
 * breadth-first with a queue, separated by a dashed line.
 */
package org.vv.core;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 测试文件遍历
 */
public class Test {

    // 深度优先（递归）
    private void depthFirstSearch(File file) {
        System.out.println(file.getName());
        if (file.isDirectory()) {
            for (File listFile : file.listFiles()) {
                depthFirstSearch(listFile);
            }
        }
    }

    // 广度优先（递推）
    private void broadFirstSearch(File file) {
        Queue<File> queue = new LinkedList<File>();
        queue.offer(file);
        while (!queue.isEmpty()) {
            // Polling from the head visits entries level by level: the root, then all its
            // children, then their children.
            file = queue.poll();
            // Each name is prefixed with a literal 0 and a tab.
            System.out.println(0 + "\t" + file.getName());
            if (file.isDirectory()) {
                for (File listFile : file.listFiles()) {
                    queue.offer(listFile);
                }
            }
        }
    }

    public static void main(String[] args) {
        new Test().depthFirstSearch(new File("G:/test/"));
        System.out.println("--------------");
        new Test().broadFirstSearch(new File("G:/test/"));
    }
}
