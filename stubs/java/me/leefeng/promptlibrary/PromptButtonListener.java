// Stand-in for PromptDialog (me.leefeng.promptlibrary.PromptButtonListener): written from this project's calls; not the library's code.
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
